/*
 * Reports a one-time show event for card and coupon messages inside IMActivity. The event
 * parameters carry the sender and receiver ids, the server message id, the jump URL and the show
 * type, and are sent through IMReportManager.
 */
package com.fenvolin.lib.im.extension;

import android.content.Context;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.extension.common.CouponMsgContent;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMReportManager;

import java.util.HashMap;

public abstract class CommonCardMsgItemViewProxy extends CommonMsgItemViewProxy {

    public CommonCardMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    public void reportMessageCPM(Context context, IMMessage msg) {
        if (!(context instanceof IMActivity)) {
            return;
        }

        // The flag lives on the content object, so rebinding the same row does not report again.
        // It is set before reporting, so a failure below still counts as reported.
        if (msg.mMsgContent.mHasReportCPM) {//已经上报了，不再上报
            return;
        }
        msg.mMsgContent.mHasReportCPM = true;

        boolean isChatActivity = context instanceof IMActivity;
        // Other content types keep an empty URL and type 0 but are still reported.
        String cardUrl = "";
        int cardShowType = 0;

        if (msg.mMsgContent instanceof CardMsgContent) {
            CardMsgContent cardMsg = (CardMsgContent) msg.mMsgContent;
            cardUrl = cardMsg.getMsgJumpUrl();
            cardShowType = cardMsg.getShowType();
        } else if (msg.mMsgContent instanceof CouponMsgContent) {
            CouponMsgContent cardMsg = (CouponMsgContent) msg.mMsgContent;
            cardUrl = cardMsg.getCouponUrl();
            cardShowType = cardMsg.getShowType();
        }
        HashMap<String, String> param = new HashMap<String, String>();
        // mFromContact and mToContact must be non-null here.
        param.put("fromUID", String.valueOf(msg.mFromContact.mId));
        param.put("toUID", String.valueOf(msg.mToContact.mId));
        param.put("msgID", String.valueOf(msg.mServerMsgID));
        param.put("cardJumpUrl", cardUrl);
        param.put("cardType", String.valueOf(cardShowType));

        if (isChatActivity) {
            IMReportManager.getInstance().simpleReportShow((IMActivity)context, "im_chat_card_msg_show", param);
        }
    }
}
