package com.fenvolin.lib.im;

import com.fenvolin.lib.im.ui.chat.IMSubAccountConversation;

/**
 * 功能描述：成员账户（子账号）会话：IMConversationManager 中该联系人的会话，以 IMSubAccountConversation 接替，
 * 其消息与最近联系人随之，之后收发的消息都进入它
 */
public class ConversationManager {

    public static synchronized IMSubAccountConversation getConversation(long uid) {
        IMConversation conversation = IMConversationManager.getConversation(uid, 0);
        if (!(conversation instanceof IMSubAccountConversation)) {
            IMSubAccountConversation subConversation = new IMSubAccountConversation(uid);
            subConversation.mMsgList = conversation.mMsgList;
            subConversation.mRecentContact = conversation.mRecentContact;
            IMConversationManager.putConversation(uid, subConversation);
            conversation = subConversation;
        }
        return (IMSubAccountConversation) conversation;
    }

    public static void remove(long uid) {
        IMConversationManager.deleteConversationOnlyInMemory(uid);
    }
}
