package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonCardMsgItemViewProxy;
import com.fenvolin.lib.im.extension.base.BaseConfig;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单核对卡片(68)和订单已修改卡片(70)：标题、订单号、收货信息和订单描述；点击"查看订单"打开订单。
 */
public class CheckOrderMsgItemViewProxy extends CommonCardMsgItemViewProxy {

    public CheckOrderMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        int layout = message.mMsgDirect == 1 ? R.layout.lib_im_row_sent_check_order
                : message.getShowType() == BaseConfig.MESSAGE_TYPE_CHECK_ORDER_RESULT ? R.layout.lib_im_row_received_check_order_result : R.layout.lib_im_row_received_check_order;
        return LayoutInflater.from(context).inflate(layout, null);
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.titleTV = (TextView) view.findViewById(R.id.imCheckOrderTitleTV);
        holder.subTitleTV = (TextView) view.findViewById(R.id.imCheckOrderSubTitleTV);
        holder.infoTV = (TextView) view.findViewById(R.id.imCheckOrderNewTV);
        holder.descTV = (TextView) view.findViewById(R.id.imCheckOrderDescTV);
        holder.confirmTV = (TextView) view.findViewById(R.id.imCheckOrderConfirmTV);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonViewHolder commonHolder, int position) {
        CheckOrderMsgContent content = (CheckOrderMsgContent) message.mMsgContent;
        ViewHolder holder = (ViewHolder) commonHolder;
        String title = message.mMsgDirect == 1 ? content.getSellerTitle() : content.getBuyerTitle();
        holder.titleTV.setText(TextUtils.isEmpty(title) ? content.getRealTitle() : title);
        holder.subTitleTV.setText("订单号：" + content.getOrderId());
        String info = content.getShowType() == BaseConfig.MESSAGE_TYPE_CHECK_ORDER_RESULT ? content.getNewInfo(true)
                : content.getOrderName() + " " + content.getOrderTel() + " " + content.getOrderAddress();
        holder.infoTV.setText(info);
        holder.descTV.setText(content.getOrderTitle());
        holder.confirmTV.setOnClickListener(new CheckOrderClickListener(this, content.getOrderId(), message, content.getOrderId(), context,
                String.valueOf(content.getOrderStatus()), content.getAttributeFromData("realCost"), content.getSubTitle()));
    }

    void onCheckOrderClicked(String orderId, IMMessage message, String orderNo, Context context, String status, String price, String remark, View view) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("order_no", orderNo);
        params.put("status", status);
        params.put("price", price);
        params.put("remark", remark);
        params.put("msg_id", String.valueOf(message.mServerMsgID));
        IMReportManager.getInstance().sendBackgroundEventReport("im_check_order_click", params);
        String url = ((CheckOrderMsgContent) message.mMsgContent).getOrderUrl();
        if (!TextUtils.isEmpty(url)) {
            IMUtils.processUrlInMsg(context, url);
        }
    }

    private static class ViewHolder extends CommonViewHolder {
        TextView titleTV;
        TextView subTitleTV;
        TextView infoTV;
        TextView descTV;
        TextView confirmTV;
    }
}
