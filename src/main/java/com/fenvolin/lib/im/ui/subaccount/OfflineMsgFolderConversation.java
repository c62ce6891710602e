/*
 * Models a folder as an IMConversation built from the folder id with a zero second argument;
 * contactCount stays 0 until set.
 */
package com.fenvolin.lib.im.ui.subaccount;

import com.fenvolin.lib.im.IMConversation;

public class OfflineMsgFolderConversation extends IMConversation{
    private int contactCount;

    public OfflineMsgFolderConversation(long folderId){
        super(folderId, 0);
    }

    public int getContactCount() {
        return contactCount;
    }

    public void setContactCount(int contactCount) {
        this.contactCount = contactCount;
    }
}
