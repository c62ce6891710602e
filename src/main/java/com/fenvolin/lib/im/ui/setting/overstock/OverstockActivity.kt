package com.fenvolin.lib.im.ui.setting.overstock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.CommonRequestManager
import com.fenvolin.lib.im.ui.IMActivity
import com.fenvolin.lib.im.util.others.ToastUtils2

/**
 * 消息积压提醒：开关（需商城版）、提醒条件，提交后保存到服务端
 */
class OverstockActivity : IMActivity() {

    lateinit var imIdMsgOverstockSwitchIV: ImageView
    lateinit var imIdOverstockContentLL: View
    lateinit var imIdSubmitLL: View
    lateinit var mActivity: Context
    private lateinit var imIdOverstockSelectTV2: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        toolBar.title = "消息积压提醒"
        OverstockManager.switchStatus(SwitchStatusCallback(this))
        OverstockManager.getConfig(LoadDataCallback(this))
    }

    override fun createContentView(parent: ViewGroup) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_msg_overstock_main, parent)
        imIdMsgOverstockSwitchIV = findViewById(R.id.imIdMsgOverstockSwitchIV)
        imIdOverstockContentLL = findViewById(R.id.imIdOverstockContentLL)
        imIdSubmitLL = findViewById(R.id.imIdSubmitLL)
        imIdOverstockSelectTV2 = findViewById(R.id.imIdOverstockSelectTV2)
        imIdMsgOverstockSwitchIV.setOnClickListener {
            // Turning off is sent at once; turning on needs the mall version and is saved on submit.
            if (imIdMsgOverstockSwitchIV.isSelected) {
                OverstockManager.close(CloseSwitchCallback(this))
            } else {
                CommonRequestManager.checkShopStatus(SwitchOverstockCallback(this))
            }
        }
        findViewById<View>(R.id.imIdOverstockNotifyLimitRL).setOnClickListener {
            startActivity(Intent(this, OverstockLimitActivity::class.java))
        }
        imIdSubmitLL.setOnClickListener {
            OverstockManager.setConfig(SetOverstockConfigCallback(this))
        }
    }

    override fun onResume() {
        super.onResume()
        bindInfo()
    }

    /** Shows the reminder condition held in OverstockManager.overstockBean. */
    fun bindInfo() {
        val bean = OverstockManager.overstockBean
        imIdOverstockSelectTV2.text = when {
            bean.cusCount > 0 -> "积压客户超过${bean.cusCount}人"
            bean.msgCount > 0 -> "积压消息超过${bean.msgCount}条"
            else -> "未设置"
        }
    }

    /** openStatus 1: the mall version is open, so the switch turns on (saved on submit). */
    fun checkShopStatusResult(openStatus: Int) {
        if (openStatus == 1) {
            imIdMsgOverstockSwitchIV.isSelected = true
            imIdMsgOverstockSwitchIV.setImageResource(R.drawable.lib_im_ic_switch_on)
            imIdOverstockContentLL.visibility = View.VISIBLE
            imIdSubmitLL.visibility = View.VISIBLE
        } else {
            ToastUtils2.showToast(this, "开通商城版后才可使用消息积压提醒")
        }
    }
}
