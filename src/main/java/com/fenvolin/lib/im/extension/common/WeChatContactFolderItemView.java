/*
 * Folder row in the contact list that opens one of two folder pages chosen by participant id. It
 * shows do-not-disturb from the folder's remind flag and takes the unread count straight from the
 * conversation. Opening a folder also sets the folder's clear time just past its last message
 * time.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.WeChatFolderConversation;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;

public class WeChatContactFolderItemView extends AbsSpecialBaseContactItemView {

    private long lastClickTime = 0L;

    @Override
    public void onItemClick(Context context, IMConversation conversation) {
        long time = System.currentTimeMillis();
        // Clicks within 200 ms of the last opened folder are ignored, and only a click that starts
        // a page updates lastClickTime.
        if(Math.abs(time - lastClickTime) < 200){
            return;
        }
        int activityType = 0;
        if(conversation.mParticipant.mId == 7800000000000000000L){
            activityType = 274;
        }else if(conversation.mParticipant.mId == 7810000000000000000L){
            activityType = 275;
        }
        if(activityType == 0){
            return;
        }
        Bundle args = new Bundle();
        args.putString("key_title", conversation.getParticipant().mName);
        IMInnerActivityManager.startActivity(context, activityType, args);
        lastClickTime = time;

        // A clear time of the last message time plus 1 ms, for example 1000 becoming 1001, lies
        // after every current message.
        if(conversation instanceof WeChatFolderConversation){
            ((WeChatFolderConversation)conversation).setClearTime(conversation.getLastMsgTime()+1);
        }
    }

    @Override
    protected boolean isDisturb(IMConversation conversationData) {
        if(conversationData instanceof WeChatFolderConversation){
            return ((WeChatFolderConversation)conversationData).getRemindFlag() == 1;
        }
        return false;
    }

    @Override
    protected int getUnreadCount(IMConversation conversationData) {
        return conversationData.getUnreadCount();
    }

    @Override
    protected int getBackgroundResource(){
        return R.drawable.lib_im_recent_top_item_selector;
    }

}
