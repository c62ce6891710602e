package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.im.extension.MsgEventProxy;
import com.fenvolin.lib.im.util.IMUtils;

/**
 * 卡片消息事件：点击打开卡片的跳转链接(点击数据"jump_url"，优惠券为"url")，没有时用卡片详情中的链接。
 */
public class CardMsgEvent extends MsgEventProxy {

    @Override
    public void click(Context context, Bundle bundle) {
        String url = bundle.getString("jump_url");
        if (TextUtils.isEmpty(url)) {
            url = bundle.getString("url");
        }
        if (TextUtils.isEmpty(url) && mMessage != null && mMessage.mMsgContent != null) {
            url = mMessage.mMsgContent.getStrAttributeFromDetail("jump_url");
        }
        if (!TextUtils.isEmpty(url)) {
            IMUtils.processUrlInMsg(context, url);
        }
    }
}
