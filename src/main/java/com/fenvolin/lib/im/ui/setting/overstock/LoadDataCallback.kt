/*
 * Receives the result of loading the overstock settings and lets OverstockActivity.bindInfo fill
 * the screen on the UI thread. The loaded OverstockBean is not passed along. An error shows a
 * toast, and code 19 also closes the activity.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.setting.OverstockBean
import com.fenvolin.lib.im.util.others.SystemUtils
import com.fenvolin.lib.im.util.others.ToastUtils2

class LoadDataCallback(val activity: OverstockActivity) : NetworkCallbackFactory.AbsCommonCallback<OverstockBean>() {
    override fun onSuccess(result: OverstockBean) {
        SystemUtils.runInUIThread(Runnable {
            activity.bindInfo()
        })
    }

    override fun onError(code: Int, desc: String) {
        SystemUtils.runInUIThread(Runnable {
            // 19: no permission for this operation
            if (code == 19) {
                ToastUtils2.showToast(activity.mActivity, if (desc.isNullOrEmpty()) "尚无操作权限,请联系店主开通" else desc)
                activity.finish()
            } else {
                // Any other error code leaves the activity open. It shows only a toast with desc,
                // or a fixed message when desc is empty.
                ToastUtils2.showToast(activity.mActivity, if (desc.isNullOrEmpty()) "获取开关状态失败，请稍后重试" else desc)
            }
        })
    }
}
