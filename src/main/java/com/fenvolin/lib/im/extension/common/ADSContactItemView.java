/*
 * Special contact row that keeps the notification title hidden. On tap it sends a click report,
 * then opens an in-library screen for the conversation's participant. It passes the participant's
 * id, the chat type and the name in a Bundle. Layout and binding come from
 * AbsSpecialBaseContactItemView.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;
import com.fenvolin.lib.im.util.IMReportManager;

public class ADSContactItemView extends AbsSpecialBaseContactItemView {

    @Override
    public boolean notificationHideTitle() {

        return true;
    }

    @Override
    public void onItemClick(Context context, IMConversation iMConversation) {
        // A null conversation does nothing: no report is sent and no screen opens.
        if (iMConversation == null) {
            return;
        }
        IMReportManager.getInstance().simpleReport(
                IMReportManager.getInstance().getClickEventID(),
                "a68b3f.list.special_contact.0",
                IMReportManager.IMReportInnerConstantPage.RECENT_CONTACT_MAIN.getValue());

        Bundle bundle = new Bundle();
        // getParticipant() is dereferenced directly, so a conversation without a participant
        // throws NullPointerException here, after the report has already been sent.
        bundle.putLong("key_to_userid", iMConversation.getParticipant().mId);
        bundle.putInt("key_chat_type", iMConversation.mChatType);
        bundle.putString("key_title", iMConversation.getParticipant().mName);
        IMInnerActivityManager.startActivity(context, 265, bundle);
    }

}
