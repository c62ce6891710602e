/*
 * Click handler for the check-order element of a message row. The constructor captures the order
 * details, the message and the context, and each click passes them unchanged, together with the
 * clicked view, to the owning proxy's onCheckOrderClicked.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.view.View;

import com.fenvolin.lib.im.IMMessage;

public final class CheckOrderClickListener implements View.OnClickListener {
    private final CheckOrderMsgItemViewProxy proxy;
    private final String orderId;
    private final IMMessage message;
    private final String orderNo;
    private final Context context;
    private final String status;
    private final String price;
    private final String remark;

    public CheckOrderClickListener(CheckOrderMsgItemViewProxy proxy, String orderId, IMMessage message, String orderNo, Context context, String status, String price, String remark) {
        this.proxy = proxy;
        this.orderId = orderId;
        this.message = message;
        this.orderNo = orderNo;
        this.context = context;
        this.status = status;
        this.price = price;
        this.remark = remark;
    }

    @Override
    public final void onClick(View view) {
        // All handling lives in the proxy; this listener keeps no state beyond the values fixed at
        // construction.
        proxy.onCheckOrderClicked(this.orderId, this.message, this.orderNo, this.context, this.status, this.price, this.remark, view);
    }
}
