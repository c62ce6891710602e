/*
 * Opens the payment-collection page from the chat panel and turns what it returns into a card
 * message. onItemClick navigates to the pay_gather URI and asks for a result with request code
 * 1000, the same number passed as this item's first constructor argument. onParseData then reads
 * an IMPay from the returned Intent and wraps it in a single card message, attaching the Intent's
 * extras.
 */
package com.jalnelix.android.wdb.im.extent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.im.R;

import java.util.ArrayList;
import java.util.List;

public class PaymentGatherBulkItem extends IMBulkItem {

    public PaymentGatherBulkItem() {
        super(1000, "发起收款", R.drawable.wdb_im_menu_payment_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle currentData) {
        // Navigation needs an attached activity; a detached fragment makes the click do nothing.
        if (fragment.getActivity() == null) {
            return;
        }

        Nav.from(fragment.getContext())
                .forResult(1000)
                .toUri(Uri.parse("weidianbuyer://wdb/pay_gather"));
    }

    @Override
    public IMBulkViewData onParseData(Intent data) {
        Log.w("IMBulkViewData", "onParseData");
        IMBulkViewData imBulkViewData = new IMBulkViewData();
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        // With no Intent or no extras, an empty IMBulkViewData is returned rather than null.
        if (bundle == null) {
            return imBulkViewData;
        }

        // When the result extra is absent, messageList stays unset and the bundle is not attached,
        // but the empty data object is still returned.
        IMPay pay = (IMPay) data.getSerializableExtra("key_pay_gather_result");
        if (pay != null) {
            imBulkViewData.messageList = buildCardMessages(pay);
            imBulkViewData.bundle = bundle;
        }
        Log.w("IMBulkViewData", String.valueOf(imBulkViewData.messageList));
        return imBulkViewData;
    }

    private List<IMMessage> buildCardMessages(IMPay pay) {
        // Exactly one card message is built, so the capacity is set to 1.
        List<IMMessage> imMessages = new ArrayList<>(1);

        IMMessage imMessage = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_CARD.getValue());
        CardMsgContent.CardBean cardBean = new CardMsgContent.CardBean();
        cardBean.cardType = 5;
        cardBean.jumpUrl = pay.url;
        cardBean.msgContent = pay.count;
        cardBean.msgSub = pay.remark;
        cardBean.msgIcon = pay.shopLogo;
        cardBean.msgTitle = pay.name;
        imMessage.mMsgContent = new CardMsgContent("[示例商城收款]", cardBean);
        imMessages.add(imMessage);
        return imMessages;
    }
}
