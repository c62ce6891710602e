package com.jalnelix.android.wdb.im.ui.view;

import android.content.Context;
import android.net.Uri;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.nav.Nav;

/**
 * @description 联系人条目，点击后打开 buytip 类型的消息列表
 */
public class BContactItemView extends CContactItemView {

    @Override
    public void onItemClick(Context context, IMConversation conversation) {
        // Without a participant there is no name for the title and no id to clear, so the click is
        // ignored.
        if (conversation == null || conversation.mParticipant == null) {
            return;
        }

        // The participant's name becomes the page title of the buytip message list.
        Nav.from(context).toUri("weidianbuyer://wdb/im_group_message?type=buytip&title=" + Uri.encode(conversation.mParticipant.mName));
        IMChatManager.getInstance().clearUnreadCound(conversation.mParticipant.mId);
    }
}
