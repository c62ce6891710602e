/*
 * Chat-panel quick action that, on click, opens QiyuExtenationActivity on a fixed order-sending
 * page through the host fragment. Its icon and label come from resources, and its label is drawn
 * in black.
 */
package com.jalnelix.android.wdb.im.qiyu;

import android.content.Intent;
import android.graphics.Color;

import com.qiyukf.unicorn.api.customization.action.BaseAction;
import com.jalnelix.android.wdb.im.R;

/**
 * 订单列表
 */
public class OrderSelectorAction extends BaseAction {
    private static int originRequestCode = 101;
    public OrderSelectorAction() {
        super(R.drawable.qiyu_action_icon_order_list, R.string.wdb_im_qiyu_order);

    }

    @Override
    public void onClick() {


        Intent intent = new Intent(getActivity(), QiyuExtenationActivity.class);
        // The key must stay "jumpUrl", the extra QiyuExtenationActivity reads; without it that
        // page finishes at once.
        intent.putExtra("jumpUrl", "https://h5.shop.example/m/order-selector/send-order.html");
        getFragment().startActivity(intent);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    @Override
    public int getActionFontColor() {
        return Color.BLACK;
    }
}
