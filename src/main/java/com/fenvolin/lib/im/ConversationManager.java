package com.fenvolin.lib.im;

import com.fenvolin.lib.im.ui.chat.IMSubAccountConversation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能描述：成员账户（子账号）会话的缓存，与 IMConversationManager 的会话分开保存
 */
public class ConversationManager {

    private static final Map<Long, IMSubAccountConversation> sConversationMap = new ConcurrentHashMap<Long, IMSubAccountConversation>();

    public static synchronized IMSubAccountConversation getConversation(long uid) {
        IMSubAccountConversation conversation = sConversationMap.get(uid);
        if (conversation == null || conversation.mParticipant == null) {
            conversation = new IMSubAccountConversation(uid);
            sConversationMap.put(uid, conversation);
        }
        return conversation;
    }

    public static void remove(long uid) {
        sConversationMap.remove(uid);
    }
}
