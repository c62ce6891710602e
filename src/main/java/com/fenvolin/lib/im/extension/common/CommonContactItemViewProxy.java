package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.content.Intent;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils2;

/**
 * 默认的最近联系人行：头像、名称、最后一条消息、时间和未读数；点击打开与该联系人的聊天。
 */
public class CommonContactItemViewProxy extends AbsSpecialBaseContactItemView {

    @Override
    public void onItemClick(Context context, IMConversation conversation) {
        if (conversation == null || conversation.mParticipant == null) {
            return;
        }
        Intent startChatIntent = new Intent(IMUtils.ActionUtil.getStartChatAction(context));
        startChatIntent.putExtra("key_to_userid", conversation.mParticipant.mId);
        startChatIntent.putExtra("key_chat_type", conversation.mChatType);
        startChatIntent.putExtra("key_title", conversation.mParticipant.getName());
        startChatIntent.putExtra("key_item_click_type", 0);
        AppUtils2.startActivitySafely(context, startChatIntent);
    }
}
