/*
 * Chat-menu item that starts a payment-collection screen and turns its result into a card message.
 * onItemClick opens a deep-link URI for a result with request code 1000. onParseData reads the
 * IMPay result from the returned Intent, and parsePayMessage maps its fields onto one card
 * message.
 */
package com.jalnelix.android.wdb.im.extent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.View;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.jalnelix.android.wdb.im.R;

import java.util.ArrayList;
import java.util.List;

public class IMPayBulkItem extends IMBulkItem {

    /**
     * Used both as this item's id and as the request code, so onParseData receives the result of
     * the activity started below.
     */
    private static final int REQ_PAYMENT = 1000;

    public IMPayBulkItem() {
        super(REQ_PAYMENT, "发起收款", R.drawable.wdb_im_menu_payment_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle chatArgBundle) {
        // Skipped when the fragment is not attached to an activity.
        if (fragment.getActivity() != null) {
            Uri uri = Uri.parse("weidianbuyer://wdb/pay_gather");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            fragment.startActivityForResult(it, REQ_PAYMENT);
        }
    }

    @Override
    public IMBulkViewData onParseData(Intent data) {
        Log.w("IMBulkViewData", "onParseData");
        // Always returns a non-null object. messageList and bundle are filled only when a pay
        // result is present, and the whole extras bundle travels with the messages.
        IMBulkViewData imBulkViewData = new IMBulkViewData();
        Bundle extras = null;
        if (data != null) {
            extras = data.getExtras();
        }
        if (extras != null) {
            IMPay pay =(IMPay) data.getSerializableExtra("key_pay_gather_result");
            if (pay != null) {
                imBulkViewData.messageList = parsePayMessage(pay);
                imBulkViewData.bundle = extras;
            }
            Log.w("IMBulkViewData", imBulkViewData.messageList.toString());
        }
        return imBulkViewData;
    }

    private List<IMMessage> parsePayMessage(IMPay pay) {
        List<IMMessage> imMesssageList = new ArrayList<IMMessage>(1);
        IMMessage imMessage = IMMessage.createSendMessage(
                EConstMsgMediaTypes.MSG_MEDIA_TYPE_CARD.getValue());

        // Fields map as follows: url to the jump target, count to the body, remark to the
        // subtitle, shopLogo to the icon and name to the title; the card is type 5.
        CardMsgContent.CardBean cardBean = new CardMsgContent.CardBean();
        cardBean.cardType = 5;
        cardBean.jumpUrl = pay.url ;
        cardBean.msgContent = pay.count;
        cardBean.msgSub = pay.remark;
        cardBean.msgIcon = pay.shopLogo;
        cardBean.msgTitle= pay.name;
        CardMsgContent payContent = new CardMsgContent("[微店收款]", cardBean);
        imMessage.mMsgContent = payContent;
        imMesssageList.add(imMessage);
        return imMesssageList;
    }

}
