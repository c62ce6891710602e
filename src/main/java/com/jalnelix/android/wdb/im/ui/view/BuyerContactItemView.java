/*
 * Handles a tap on the buyer-messages contact row by opening the buyer message page through Nav
 * and then clearing the unread count stored under the conversation participant's id.
 */
package com.jalnelix.android.wdb.im.ui.view;

import android.content.Context;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.nav.Nav;

/**
 * @description 买家消息联系人条目，点击后打开买家消息页
 */
public class BuyerContactItemView extends CContactItemView {

    @Override
    public void onItemClick(Context context, IMConversation conversation) {
        // Without a participant there is no id whose unread count could be cleared, so the tap is
        // ignored entirely, navigation included.
        if (conversation == null || conversation.mParticipant == null) {
            return;
        }

        Nav.from(context).toUri("weidianbuyer://wdb/dynamic/message_buyer");
        IMChatManager.getInstance().clearUnreadCound(conversation.mParticipant.mId);
    }
}
