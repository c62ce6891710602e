/*
 * Adds a send-order entry. A click opens SendOrderActivity with the contact's shop, buyer,
 * first-uid and contact ids. onParseData turns the order returned in the result intent into one
 * order card message. The card's subtitle, icon, jump URL, content and order id are read straight
 * from the result extras.
 */
package com.fenvolin.lib.im.extension.common.chatbulk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.ui.sendorder.SendOrderActivity;

import java.util.ArrayList;

/**
 *  聊天输入框中+功能项：发送订单
 */

public class IMSendOrderBulkItem extends IMBulkItem {

    public IMSendOrderBulkItem() {
        super(320, "发送订单", R.drawable.lib_im_chat_sendorder_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle extraData) {
        // extraData must not be null; a missing string key passes null, and a missing contact_id
        // passes 0.
        Intent intent = new Intent(fragment.getContext(), SendOrderActivity.class);
        intent.putExtra("contact_sid", extraData.getString("contact_sid"));
        intent.putExtra("contact_buyerid", extraData.getString("contact_buyerid"));
        intent.putExtra("contact_first_uid", extraData.getString("contact_first_uid"));
        intent.putExtra("contact_id", extraData.getLong("contact_id"));
        fragment.startActivityForResult(intent, mBulkType);
    }

    @Override
    public IMBulkViewData onParseData(Intent intent) {
        IMBulkViewData resultData = new IMBulkViewData();
        Bundle bundle = new Bundle();
        // The bundle is the result's extras when there is an intent (possibly null), otherwise an
        // empty one; a null intent yields no messages.
        resultData.bundle = intent != null?intent.getExtras():bundle;
        if (intent == null) {
            return resultData;
        }

        //订单内容消息
        IMMessage targetMessage = IMMessage.createSendMessage(8);
        // The content text goes both into the card bean and into the CardMsgContent constructor,
        // while the order id goes into the detail attributes rather than the data attributes that
        // the group item uses.
        CardMsgContent.CardBean bean = new CardMsgContent.CardBean();
        bean.cardType = 12;
        bean.msgTitle = "订单信息";
        bean.msgSub = intent.getStringExtra("subtitle");
        bean.msgIcon = intent.getStringExtra("images");
        bean.jumpUrl = intent.getStringExtra("jumpUrl");
        bean.msgContent = intent.getStringExtra("content");
        CardMsgContent content = new CardMsgContent(intent.getStringExtra("content"), bean);
        content.addAttributeToDetail("order_id", intent.getStringExtra("orderid"));
        targetMessage.mMsgContent = content;

        resultData.messageList = new ArrayList<>();
        resultData.messageList.add(targetMessage);
        return resultData;
    }
}
