/*
 * Special contact-list row for a grouped sub-account entry. A click on a non-null conversation
 * starts an inner activity, fetches a fixed contact through IMContactManager and reports the
 * click. For a child customer-service account, binding hides both times and shows a permission
 * notice in place of the message preview.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.view.View;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;
import com.fenvolin.lib.im.util.IMReportManager;

public class SubAccountConvergeItemView extends AbsSpecialBaseContactItemView{

    @Override
    public void onItemClick(Context context, IMConversation conversationData) {
        if(conversationData == null){
            return;
        }
        IMInnerActivityManager.startActivity(context, 264);

        IMContactManager.getContact(8000000000000000000L, 0, null, true);

        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "a68b3f.list.zizhanghao.0");
    }

    @Override
    public void baseBindViewHolder(Context context, AbsSpecialBaseContactItemView.ViewHolder vholder, IMConversation conversationData) {
        super.baseBindViewHolder(context, vholder, conversationData);

        // The base binding runs first, so this branch overrides the times and message text it set.
        if(IMChatManager.getInstance().isChildCustomerService()){
            vholder.topTimeTV.setVisibility(View.GONE);
            vholder.bottomTimeTV.setVisibility(View.GONE);
            vholder.messageTV.setText("有\"查看全店消息\"权限方可查看");

        }
    }


}
