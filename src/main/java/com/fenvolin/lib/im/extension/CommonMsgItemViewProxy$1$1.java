package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.util.others.ToastUtils2;

/**
 * Error toast for a failed block request, posted to the UI thread by the callback.
 */
class CommonMsgItemViewProxy$1$1 implements Runnable {
    final CommonMsgItemViewProxy$1 outer;

    CommonMsgItemViewProxy$1$1(CommonMsgItemViewProxy$1 callback) {
        this.outer = callback;
    }

    @Override
    public void run() {
        ToastUtils2.show(IMHelper.getInstance().getAppContext(), "屏蔽失败，请重试");
    }
}
