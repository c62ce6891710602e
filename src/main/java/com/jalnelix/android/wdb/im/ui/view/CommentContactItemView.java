package com.jalnelix.android.wdb.im.ui.view;

import android.content.Context;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.nav.Nav;

public class CommentContactItemView extends CContactItemView {
    @Override
    public void onItemClick(Context context, IMConversation conversation) {
        if (conversation == null || conversation.mParticipant == null) {
            return;
        }
        Nav.from(context).toUri("weidianbuyer://wdb/dynamic/message_comment");
        IMChatManager.getInstance().clearUnreadCound(conversation.mParticipant.mId);
    }
}
