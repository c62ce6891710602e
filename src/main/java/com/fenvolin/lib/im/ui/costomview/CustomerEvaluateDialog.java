package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;

/**
 * Asks the seller to confirm inviting the customer to evaluate the service.
 */
public class CustomerEvaluateDialog extends CustomDialog {

    public CustomerEvaluateDialog(Context context) {
        super(context);
        setMessage("确定邀请对方对本次服务进行评价吗？");
    }
}
