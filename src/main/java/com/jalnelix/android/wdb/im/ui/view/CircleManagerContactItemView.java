package com.jalnelix.android.wdb.im.ui.view;

import android.content.Context;
import android.net.Uri;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;

import java.util.HashMap;

public class CircleManagerContactItemView extends CContactItemView {

    @Override
    public void onItemClick(Context context, IMConversation conversation) {
        if (conversation == null || conversation.mParticipant == null) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("weidianbuyer://wdb/dynamic/message_daily?scopeId=35")
                .append("&conversationUid=")
                .append(conversation.mParticipant.mId)
                .append("&blocked=")
                .append(conversation.getRemindFlag())
                .append("&title=")
                .append(Uri.encode(conversation.mParticipant.mName));
        Nav.from(context).toUri(buffer.toString());
        IMChatManager.getInstance().clearUnreadCound(conversation.mParticipant.mId);
        HashMap<String, String> params = new HashMap<String, String>(1);
        params.put("name", conversation.mParticipant.mName);
        WDUT.trackClickEvent("contactPerson", params);
    }
}
