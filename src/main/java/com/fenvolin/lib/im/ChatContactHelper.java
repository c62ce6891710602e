package com.fenvolin.lib.im;

import android.content.ContentValues;

import com.fenvolin.lib.im.db.creator.IMDBCreator;

/**
 * 功能描述：聊天对象的最近联系人信息（好友关系、已读位置）
 */
public class ChatContactHelper {

    public static IMRecentContact getContact(long uid, int chatType) {
        return IMRecentContactManager.getRecentContact(uid, chatType);
    }

    /**
     * 设置自己已读到的服务端消息id
     */
    public static void setReadMsgId(long uid, long msgId, boolean save) {
        IMRecentContact contact = IMRecentContactManager.getRecentContactFromMemory(uid);
        if (contact != null) {
            contact.mLastReadedMsgId = msgId;
        }
        if (IMConversationManager.hasConversation(uid)) {
            IMConversationManager.getConversation(uid, 0).mRecentContact.mLastReadedMsgId = msgId;
        }
        if (save) {
            ContentValues values = new ContentValues();
            values.put("rc_user_read_msg_id", msgId);
            IMDBCreator.updateRecentContactData(uid, values);
        }
    }
}
