package com.jalnelix.android.wdb.im.ui.view;

import android.content.Context;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.nav.Nav;

/**
 * "Likes received" row (contact type 10094): a tap opens the likes page and clears the unread count.
 */
public class ZanContactItemView extends CContactItemView {
    @Override
    public void onItemClick(Context context, IMConversation conversation) {
        if (conversation == null || conversation.mParticipant == null) {
            return;
        }
        Nav.from(context).toUri("weidianbuyer://wdb/dynamic/message_zan");
        IMChatManager.getInstance().clearUnreadCound(conversation.mParticipant.mId);
    }
}
