/*
 * Special contact row for a conversation: a click sends a click report for the recent-contact page
 * and opens inner activity 265, passing the peer id, chat type and peer name as extras.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;
import com.fenvolin.lib.im.util.IMReportManager;

public class FinancialContactItemView extends AbsSpecialBaseContactItemView {

	@Override
	public void onItemClick(Context context, IMConversation conversation) {
		// A null conversation returns before the report, so nothing is logged or opened.
		if(null == conversation)
			return;
		IMReportManager.getInstance().simpleReport(IMReportManager.getInstance().getClickEventID(), "a68b3f.list.special_contact.0", IMReportManager.IMReportInnerConstantPage.RECENT_CONTACT_MAIN.getValue());
		Bundle extra = new Bundle();
		extra.putLong("key_to_userid", conversation.getParticipant().mId);
		extra.putInt("key_chat_type", conversation.mChatType);
		extra.putString("key_title", conversation.getParticipant().mName);
		IMInnerActivityManager.startActivity(context, 265, extra);
	}

	@Override
	public boolean notificationHideTitle() {
		return false;
	}

}
