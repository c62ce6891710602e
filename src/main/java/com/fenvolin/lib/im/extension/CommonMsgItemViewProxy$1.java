package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils2;

/**
 * Callback for a block request; the result object is not read, only success or error.
 */
class CommonMsgItemViewProxy$1 extends NetworkCallbackFactory.AbsRespDefaultCallback {
    final CommonMsgItemViewProxy proxy;

    CommonMsgItemViewProxy$1(CommonMsgItemViewProxy msgItemViewProxy) {
        this.proxy = msgItemViewProxy;
    }

    @Override
    public void onSuccess(Object result) {
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.phxpzyywuf.1");
        // The toast and adapter refresh run on the UI thread, as the network callback may arrive
        // on another thread.
        SystemUtils.runInUIThread(()->{
            ToastUtils2.show(IMHelper.getInstance().getAppContext(), "屏蔽成功");
            proxy.mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onError(int code, String message) {
        // Error code and message are not shown; only a generic retry toast.
        SystemUtils.runInUIThread(new CommonMsgItemViewProxy$1$1(this));
    }

    @Override
    public void onProgress(int progress) {
    }
}
