/*
 * A TextView that turns web links, phone numbers and email addresses into clickable links, but
 * only the kinds that some installed app can open. The constructor probes for a handler of each
 * kind with a sample intent. It then builds the Linkify auto-link mask from the results and caps
 * the view's width.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.DensityUtils;
import com.fenvolin.lib.im.util.others.DeviceUtils;
import com.fenvolin.lib.log.Logger;

/**
 * 自动识别链接、电话和邮箱的文本控件
 */
public class IMSpannbleTextView extends TextView {
    private IMMessage message;

    private Logger logger = IMUtils.getDefaultLogger();
    
    private boolean isCheckUrl = false;
    
    public IMSpannbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The mask starts empty, so a device with no browser, dialer or mail handler gets no
        // auto-linking at all.
        int mask = 0;
        if (bCanBrowserUrl(context)) {
            mask |= Linkify.WEB_URLS;
        }
        if (bCanTel(context)) {
            mask |= Linkify.PHONE_NUMBERS;
        }
        if (bCanSendMail(context)) {
            mask |= Linkify.EMAIL_ADDRESSES;
        }
        setAutoLinkMask(mask);
        // The width cap is the smaller of three fifths of the screen and 250dp. On a 1080px screen
        // where 250dp converts to 750px, the cap is 648px.
        setMaxWidth(Math.min(DeviceUtils.getScreenWidth(context) * 3 / 5, DensityUtils.dip2px(context, 250f)));
    }

    
    private void processUrlSpan(URLSpan urlSpan) {
        IMUtils.processUrlInMsg(getContext(), urlSpan.getURL());
    }
    

    /**
     * The sample http URI only serves to ask whether any activity handles ACTION_VIEW for web
     * addresses.
     */
    private boolean bCanBrowserUrl(Context context) {
        Uri uri = Uri.parse("http://www.qq.com");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return AppUtils.isIntentAvailable(context, intent);
    }

    private boolean bCanTel(Context context) {
        Uri telToUri = Uri.parse("tel:");
        Intent intent = new Intent(Intent.ACTION_CALL, telToUri);
        return AppUtils.isIntentAvailable(context, intent);
    }

    private boolean bCanSendMail(Context context) {
        Uri mailToUri = Uri.parse("mailto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, mailToUri);
        return AppUtils.isIntentAvailable(context, intent);
    }

    public void setMessage(IMMessage msg) {
        message = msg;
    }

}
