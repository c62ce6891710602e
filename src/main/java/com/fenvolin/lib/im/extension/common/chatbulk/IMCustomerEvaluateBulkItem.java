/*
 * Adds an evaluation entry: a click sends an evaluation invite at once or first asks for
 * confirmation in a dialog, depending on a stored preference flag. The invite goes through
 * IMChatManager with the target and sub uid taken from the click bundle. Only a failure gives
 * feedback, as a toast on the UI thread; success is silent. The item produces no chat messages, so
 * onParseData returns null.
 */
package com.fenvolin.lib.im.extension.common.chatbulk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.ui.costomview.CustomerEvaluateDialog;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils2;

/**
 * 发送评价入口
 */
public class IMCustomerEvaluateBulkItem extends IMBulkItem {

    public IMCustomerEvaluateBulkItem() {
        super(318, "评价", R.drawable.lib_im_chat_more_item_evaluate_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle extraData) {
        // Both ids are read as 0 when their keys are missing; extraData is dereferenced without a
        // check, so it must not be null here.
        long targetId = extraData.getLong("target_id");
        long subUid = extraData.getLong("sub_uid");
        // Only a stored status of exactly 1 skips the dialog; the default 0, or any other value,
        // shows it.
        if (IMUtils.getPreferenceEntry().getInt("key_customer_evaluate_status", 0) == 1) {
            sendEvaluateInvite(fragment.getContext(), targetId, subUid);
        } else {
            showSendEvaluateInviteDialog(fragment.getContext(), targetId, subUid);
        }
    }

    /**
     * 展示发送评价邀请对话框
     */
    private void showSendEvaluateInviteDialog(final Context context, final long targetId, final long subUid) {
        CustomerEvaluateDialog aPersonalDialog = new CustomerEvaluateDialog(context);
        aPersonalDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm sends the invite; the cancel listener does nothing beyond the dialog
                // closing, so no invite goes out.
                sendEvaluateInvite(context, targetId, subUid);
            }
        });
        aPersonalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        aPersonalDialog.show();
    }

    /**
     * 发送评价邀请
     */
    private void sendEvaluateInvite(final Context context, final long targetId, final long subUid) {
        IMChatManager.getInstance().sendEvaluateInvite(targetId, subUid, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onError(int code, final String desc) {
                // The toast is posted to the UI thread because it is raised from the network
                // callback.
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty server description falls back to a generic failure text.
                        if (TextUtils.isEmpty(desc)) {
                            ToastUtils2.showToast(context, "发送评价邀请失败，请稍后再试");
                        } else {
                            ToastUtils2.showToast(context, desc);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Object result) {
            }
        });
    }

    @Override
    public IMBulkViewData onParseData(Intent intent) {
        // Returns null because this item starts no activity whose result needs parsing.
        return null;
    }

}
