/*
 * Pairs a chat contact with its recent-contact record in one holder.
 */
package com.fenvolin.lib.im.db;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMRecentContact;

public class IMRecentContactBean {
    public IMChatContact chatContact;
    public IMRecentContact recentContact;
}
