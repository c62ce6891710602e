/*
 * Renders a received chat row for a request to change order information and lets the viewer
 * confirm it. createView inflates the row layout, createViewHolder caches its five text views, and
 * handleMessage fills them from the message's CheckOrderMsgContent and wires the confirm button. A
 * confirm click sends status 1 with the raw old and new info to CheckOrderManager, and the
 * callback shows a toast on the UI thread for the result. buildClickEventData adds the order link
 * and id to the base click bundle, and reportMessageCPM does nothing here.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.setting.order.CheckOrderManager;
import com.fenvolin.lib.im.util.IMLog;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils2;

public class CheckOrderApplyMsgItemViewProxy extends CommonMsgItemViewProxy {

    public CheckOrderApplyMsgItemViewProxy(MessageAdapter msgAdapter) {
        super(msgAdapter);
    }

    @Override
    protected View createView(Context context, IMMessage imMsg, ViewGroup parent) {
        // With a null root, the layout's own root layout params are not resolved against a parent,
        // and the view is returned as inflated.
        View view = LayoutInflater.from(context).inflate(R.layout.lib_im_row_received_check_order_apply, null);
        return view;
    }

    @Override
    public void reportMessageCPM(Context context, IMMessage msg) {

    }

    @Override
    public Bundle buildClickEventData(IMMessage msg) {
        Bundle data = super.buildClickEventData(msg);
        // The cast requires mMsgContent to be a CheckOrderMsgContent, and any other type throws
        // ClassCastException; null content returns the base bundle without order fields.
        CheckOrderMsgContent content = (CheckOrderMsgContent) msg.mMsgContent;
        if (content == null) {
            return data;
        }
        int direct = msg.mMsgDirect;
        // is_send is put as true for every message, whatever mMsgDirect holds.
        data.putBoolean("is_send", true);
        // getOrderUrl reads the detail key jump_url, so this is the same value as getJumpUrl.
        data.putString("jump_url", content.getOrderUrl());
        data.putString("order_id", content.getOrderId());
        return data;
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.imCheckOrderTitleTV = (TextView) view.findViewById(R.id.imCheckOrderTitleTV);
        viewHolder.imCheckOrderSubTitleTV = (TextView) view.findViewById(R.id.imCheckOrderSubTitleTV);
        viewHolder.imCheckOrderNewTV = (TextView) view.findViewById(R.id.imCheckOrderNewTV);
        viewHolder.imCheckOrderOldTV = (TextView) view.findViewById(R.id.imCheckOrderOldTV);
        viewHolder.imCheckOrderConfirmTV = (TextView) view.findViewById(R.id.imCheckOrderConfirmTV);
        return viewHolder;
    }

    @Override
    protected void handleMessage(final Context context, final IMMessage imMsg, CommonViewHolder commonViewHolder, int position) {
        // Here mMsgContent must be a non-null CheckOrderMsgContent, because its getters are called
        // without a check.
        CheckOrderMsgContent content = (CheckOrderMsgContent) imMsg.mMsgContent;
        String realTitle = content.getRealTitle();
        final String orderId = content.getOrderId();
        final int orderStatus = content.getOrderStatus();
        final String buyerUserId = content.getBuyerUserId();
        final String sellerUserId = content.getSellerUserId();
        final ViewHolder viewHolder = (ViewHolder) commonViewHolder;
        viewHolder.imCheckOrderTitleTV.setText(realTitle);
        viewHolder.imCheckOrderSubTitleTV.setText("订单号：" + orderId);
        // The formatted form is shown, so newInfo {"name":"A","tel":"1","address":"X"} displays as
        // 新信息：A 1 X followed by a trailing space.
        viewHolder.imCheckOrderNewTV.setText("新信息：" + content.getNewInfo(true));
        viewHolder.imCheckOrderOldTV.setText("原信息：" + content.getOldInfo(true));
        // Only status 1 disables the button as confirmed; any other value enables it, including 0,
        // which getOrderStatus returns when status is absent.
        if (orderStatus == 1) {
            viewHolder.imCheckOrderConfirmTV.setText("已确认");
            viewHolder.imCheckOrderConfirmTV.setEnabled(false);
        } else {
            viewHolder.imCheckOrderConfirmTV.setText("确认修改");
            viewHolder.imCheckOrderConfirmTV.setEnabled(true);
            viewHolder.imCheckOrderConfirmTV.setOnClickListener(v -> {
                // The click re-reads the raw, unformatted JSON strings, so the request carries the
                // same text the message holds rather than the display form.
                final String newInfo = content.getNewInfo(false);
                String oldInfo = content.getOldInfo(false);
                // The call passes status 1, the sender contact id, the buyer id, the raw old and
                // new info, the server message id and the order id. Nothing in the view changes
                // after it, so the toast is the only feedback.
                CheckOrderManager.getInstance().sellerCheckOrderStatus(1,
                        imMsg.mFromContact.mId,
                        buyerUserId, oldInfo, newInfo, imMsg.mServerMsgID, orderId, new NetworkCallbackFactory.AbsCommonCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer integer) {
                                IMLog.log("-lz- 确认修改地址结果 " + integer);
                                // Toasts are posted to the UI thread because the callback is not
                                // assumed to run on it.
                                SystemUtils.runInUIThread(() -> {
                                    // Result 0 reports success, 1 that the order can no longer be
                                    // changed, and 2 that the status is already set. Other values
                                    // only reach the log above.
                                    if (integer == 0) {
                                        ToastUtils2.show(context, "操作成功");
                                    } else if (integer == 1){
                                        ToastUtils2.show(context, "目前订单状态已不允许修改信息");
                                    } else if (integer == 2){
                                        ToastUtils2.show(context, "订单状态已设置");
                                    }
                                });
                            }

                            @Override
                            public void onError(int errno, String errorMsg) {
                                SystemUtils.runInUIThread(() -> {
                                    // Error 19 gets the no-permission text. For any error, a
                                    // non-empty server errorMsg replaces the default text.
                                    if (errno == 19) {
                                        ToastUtils2.show(context, TextUtils.isEmpty(errorMsg) ? "尚无操作权限,请联系店主开通" : errorMsg);
                                    } else {
                                        ToastUtils2.show(context, TextUtils.isEmpty(errorMsg) ? "确认修改订单地址失败，请稍后重试" : errorMsg);
                                    }
                                });
                                // This log runs straight after the toast is posted, so it can
                                // appear before the toast is shown.
                                IMLog.log("-lz- 确认修改地址结果 " + errno + errorMsg);
                            }
                        });
            });
        }
    }


    /**
     * Holds the looked-up text views so findViewById runs once per inflated row rather than on
     * every bind.
     */
    private static class ViewHolder extends CommonViewHolder {
        public TextView imCheckOrderTitleTV;
        public TextView imCheckOrderSubTitleTV;
        public TextView imCheckOrderNewTV;
        public TextView imCheckOrderOldTV;
        public TextView imCheckOrderConfirmTV;
    }
}
