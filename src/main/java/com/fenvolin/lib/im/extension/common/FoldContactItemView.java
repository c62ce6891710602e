/*
 * Contact row that stands for the rest of a folded contact list. handleContact shows a fixed
 * label, adding the unread count (capped at "99+") when there is one. A click sends a click
 * report, then broadcasts an intent whose action is built from the context, leaving the loading to
 * whatever receives it.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsContactItemViewProxy;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils2;

public class FoldContactItemView extends AbsContactItemViewProxy{

	@Override
	public void handleContact(Context context, Object holder,
			IMConversation contact) {
			ViewHolder vh = (ViewHolder) holder;
			String content = "加载全部联系人";
			// With 150 unread the label ends in "99+条未读", with 5 it ends in "5条未读"; with zero or
			// fewer the plain label stays.
			if(contact.getUnreadCount() > 0){
				final int maxNumber = 99;
				int number = contact.getUnreadCount();
				String unreadCountString = number > maxNumber ? maxNumber + "+" : number + "";
				content = String.format("加载全部联系人 (%s条未读）", unreadCountString);
			}
			vh.foldContactView.setText(content);
	}

	@Override
	public View CreateView(Context context, ViewGroup parent) {
		// Inflated with no parent, so the root's own layout params are not applied at inflation.
		return LayoutInflater.from(context).inflate(R.layout.lib_im_contact_item_fold, null);
	}

	@Override
	public Object bindViewHolder(final Context context, View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.foldContactView = (TextView) convertView.findViewById(R.id.lib_im_text_recent_contact_fold);
		return holder;
	}

	@Override
	public void onItemClick(Context context, IMConversation contact) {
		// A null context returns before the report as well as the broadcast.
		if(null == context)
			return;
		IMReportManager.getInstance().simpleReport(IMReportManager.getInstance().getClickEventID(), "a68b3f.list.show_all.1", IMReportManager.IMReportInnerConstantPage.RECENT_CONTACT_MAIN.getValue());
		AppUtils2.sendBroadcastSafely(context, new Intent(IMUtils.ActionUtil.getFoldContactLoadAllBroadcastAction(context)));
	}

	private static class ViewHolder {
		public TextView foldContactView;
	}
}
