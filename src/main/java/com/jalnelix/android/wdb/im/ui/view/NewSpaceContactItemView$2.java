package com.jalnelix.android.wdb.im.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.fenvolin.lib.im.NewSpaseConversation;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;

/**
 * Handles picks in the long-press dialog for one sub contact. Position 1 pins at once, 2 asks and
 * then unpins, and 3 shows a delete confirmation.
 */
class NewSpaceContactItemView$2 implements RecentDialog.ItemClickListener {

    final NewSpaceContactItemView this$0;
    final NewSpaseConversation.SubContact subContact;
    final NewSpaseConversation conversation;
    final Context context;

    NewSpaceContactItemView$2(NewSpaceContactItemView this$0, final NewSpaseConversation.SubContact fSubContact,  NewSpaseConversation fConversation, final Context fContext) {
        this.this$0 = this$0;
        subContact = fSubContact;
        conversation = fConversation;
        context = fContext;
    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 1:
                this$0.setGroupTop(subContact.groupId, 1, new NewSpaceContactItemView$2$1(this));
                break;
            case 2:
                // Unpinning is requested only after the user confirms.
                CommonDialog.newInstance().setTitleText("确认取消置顶吗").setBodyText("该群将回到“超级宠粉群”")
                        .setLeftButtonText("取消").setCommonButtonText("确认").setCommonListener(view -> {
                    cancelGroupTop(subContact, conversation, view);
                }).showDialog(context);
                break;
            case 3:
                CommonDialog.newInstance().setTitleText("确认要删除该会话吗").setBodyText("删除后仅从列表移除，不删除消息内容")
                        .setLeftButtonText("取消").setCommonButtonText("删除").setCommonButtonTextColor(Color.parseColor("#ff1f50"))
                        .setCommonListener(NewSpaceContactItemView$2::ignoreClick).showDialog(context);
                break;
        }
        // The options dialog closes for every position, including ones with no case. Any
        // confirmation dialog is shown on its own.
        this$0.recentItemDialog.dismiss();
    }

    private void cancelGroupTop(final NewSpaseConversation.SubContact subContact, final NewSpaseConversation conversation, View view) {

        this$0.setGroupTop(subContact.groupId, 0, new NewSpaceContactItemView$2$2(this, conversation));
    }

    private static void ignoreClick(View view) {
        //ignore
    }
}
