/*
 * Narrows group message handling to live groups by reusing the inherited parsing, one-way filter
 * and loading. A message is appended to the live-group conversation only when the group's contact
 * has type 7 and a conversation for it exists. The @ status, recall handling, storage,
 * notification and acknowledgement of the base class are not run.
 */
package com.fenvolin.lib.im.request.handler.listener;

import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMLiveGroupConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMGroupAtStatus;

/**
 * 直播群聊天信息监听器
 */

public class ReceiveLiveGroupChatMsgListener extends ReceiveGroupChatMsgListener {

    @Override
    public void onReceiveMsg(final long gid, final IMMessage message, IMGroupAtStatus atStatus) {
        if (message != null) {
            IMChatGroupInfo contact = (IMChatGroupInfo) IMContactManager.getContact(gid, 1);
            if (contact != null && contact.groupType == 7
                    && IMConversationManager.hasConversation(gid)) {
                IMLiveGroupConversation conversation = (IMLiveGroupConversation) IMConversationManager.getConversation(gid, 1);
                conversation.addMessage(message);
            }
        }
    }



}
