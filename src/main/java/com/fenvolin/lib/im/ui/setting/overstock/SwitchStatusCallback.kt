/*
 * Applies the server's overstock switch state to OverstockActivity on the UI thread. A
 * msgOverStockSwitch of 1 shows the switch as on and makes the content and submit sections
 * visible. Any other value, such as 0, shows the switch as off and hides both sections. Both
 * branches set the same four view properties, so the screen matches the state either way. An error
 * shows a toast, and code 19 also closes the activity.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import android.view.View
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.setting.CommonSwitchConfigBean
import com.fenvolin.lib.im.util.others.SystemUtils
import com.fenvolin.lib.im.util.others.ToastUtils2

class SwitchStatusCallback(val activity: OverstockActivity) : NetworkCallbackFactory.AbsCommonCallback<CommonSwitchConfigBean>() {
    override fun onSuccess(result: CommonSwitchConfigBean) {
        SystemUtils.runInUIThread(Runnable {
            if (result.msgOverStockSwitch == 1) {
                // isSelected is set together with the image, so the view's selected flag and its
                // icon agree.
                activity.imIdMsgOverstockSwitchIV.isSelected = true
                activity.imIdMsgOverstockSwitchIV.setImageResource(R.drawable.lib_im_ic_switch_on)
                activity.imIdOverstockContentLL.visibility = View.VISIBLE
                activity.imIdSubmitLL.visibility = View.VISIBLE
            } else {
                // This off state is the same one that CloseSwitchCallback sets after the switch is
                // turned off.
                activity.imIdMsgOverstockSwitchIV.isSelected = false
                activity.imIdMsgOverstockSwitchIV.setImageResource(R.drawable.lib_im_ic_switch_off)
                activity.imIdOverstockContentLL.visibility = View.GONE
                activity.imIdSubmitLL.visibility = View.GONE
            }
        })
    }

    override fun onError(code: Int, desc: String) {
        SystemUtils.runInUIThread(Runnable {
            // 19: no permission for this operation
            if (code == 19) {
                ToastUtils2.showToast(activity.mActivity, if (desc.isNullOrEmpty()) "尚无操作权限,请联系店主开通" else desc)
                activity.finish()
            } else {
                // Other error codes keep the screen open with its views unchanged.
                ToastUtils2.showToast(activity.mActivity, if (desc.isNullOrEmpty()) "获取开关状态失败，请稍后重试" else desc)
            }
        })
    }
}
