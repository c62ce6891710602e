/*
 * Handles the reply that fetches the shop's MallShopBean. On the UI thread it passes only
 * openStatus to OverstockActivity.checkShopStatusResult, which decides what happens next. An error
 * shows a toast, and code 19 also finishes the activity.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.common.MallShopBean
import com.fenvolin.lib.im.util.others.SystemUtils
import com.fenvolin.lib.im.util.others.ToastUtils2

class SwitchOverstockCallback(val activity: OverstockActivity) : NetworkCallbackFactory.AbsCommonCallback<MallShopBean>() {
    override fun onSuccess(result: MallShopBean) {
        SystemUtils.runInUIThread(Runnable {
            activity.checkShopStatusResult(result.openStatus)
        })
    }

    override fun onError(code: Int, desc: String) {
        SystemUtils.runInUIThread(Runnable {
            // 19: no permission for this operation
            if (code == 19) {
                ToastUtils2.showToast(activity.mActivity, if (desc.isNullOrEmpty()) "尚无操作权限,请联系店主开通" else desc)
                activity.finish()
            } else {
                // Unlike the other callbacks, this fallback message refers to the shop's status
                // rather than to the switch.
                ToastUtils2.showToast(activity.mActivity, if (desc.isNullOrEmpty()) "获取商城版状态失败，请稍后重试" else desc)
            }
        })
    }
}
