/*
 * Temporary-contact row that is shown as do-not-disturb and, after opening the chat, marks the
 * conversation read up to its last message.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;

import com.fenvolin.lib.im.IMConversation;

import im.storage.StatsRecorder;

public class TempContactWithDisturbItemView extends TempContactItemView {

    @Override
    public void onItemClick(Context context, IMConversation conversationData) {
        super.onItemClick(context, conversationData);
        if(conversationData != null && conversationData.mRecentContact != null && conversationData.getLastMsg() != null){
            // An unread count of -1 and the last message's server id mark the conversation as
            // read; the id is also saved under a fixed StatsRecorder key.
            conversationData.mRecentContact.mUnreadCount = -1;
            conversationData.mRecentContact.mLastReadedMsgId = conversationData.getLastMsg().mServerMsgID;

            //记录最后一条已读消息id
            StatsRecorder.put("key_tempcontact_readed_lastmsg", conversationData.getLastMsg().mServerMsgID+"");
        }
    }

    @Override
    protected boolean isDisturb(IMConversation conversationData) {
        return true;
    }
}
