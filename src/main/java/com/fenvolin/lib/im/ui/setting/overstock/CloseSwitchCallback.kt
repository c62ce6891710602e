/*
 * Handles the reply to a request that turns the overstock switch off, and updates
 * OverstockActivity on the UI thread. On success it shows the switch as off and hides the content
 * and submit sections. On error it shows a toast, and for code 19 it also closes the activity.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import android.view.View
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.util.others.SystemUtils
import com.fenvolin.lib.im.util.others.ToastUtils2

class CloseSwitchCallback(val activity: OverstockActivity) : NetworkCallbackFactory.AbsCommonCallback<Any>() {
    override fun onSuccess(result: Any) {
        // The view changes are posted through runInUIThread, so they run on the UI thread whatever
        // thread calls onSuccess.
        SystemUtils.runInUIThread(Runnable {
            activity.imIdMsgOverstockSwitchIV.isSelected = false
            activity.imIdMsgOverstockSwitchIV.setImageResource(R.drawable.lib_im_ic_switch_off)
            activity.imIdOverstockContentLL.visibility = View.GONE
            activity.imIdSubmitLL.visibility = View.GONE
        })
    }

    override fun onError(code: Int, desc: String) {
        SystemUtils.runInUIThread(Runnable {
            // 19: no permission for this operation
            if (code == 19) {
                // If desc is empty, a fixed fallback message is shown instead. The activity is
                // finished after the toast.
                ToastUtils2.showToast(activity.mActivity, if (desc.isNullOrEmpty()) "尚无操作权限,请联系店主开通" else desc)
                activity.finish()
            } else {
                ToastUtils2.showToast(activity.mActivity, if (desc.isNullOrEmpty()) "获取开关状态失败，请稍后重试" else desc)
            }
        })
    }
}
