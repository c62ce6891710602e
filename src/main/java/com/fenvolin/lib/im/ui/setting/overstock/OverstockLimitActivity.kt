/*
 * Lets the user choose one of two overstock reminder limits, a customer count or a message count,
 * and stores the choice in the shared bean held by OverstockManager. initView binds the two icon
 * and field pairs, wires the two tip views to changeLimit, and fills the fields from the bean.
 * When both counts are positive, the customer count wins. changeLimit keeps the selected icon and
 * the enabled field in step. onSubmit reads which icon is selected to decide which field to check.
 * A valid submit writes one count, sets the other to zero and closes the screen, changing only the
 * in-memory bean.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView

import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.ui.IMActivity
import com.fenvolin.lib.im.util.others.ToastUtils2

class OverstockLimitActivity : IMActivity() {

    private lateinit var imIdOverstockLimitIV1: ImageView
    private lateinit var imIdOverstockLimitET1: EditText
    private lateinit var imIdOverstockLimitIV2: ImageView
    private lateinit var imIdOverstockLimitET2: EditText
    lateinit var mActivity: OverstockLimitActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature is requested before super.onCreate because Android only accepts a
        // window feature before the content view is set.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun createContentView(parent: ViewGroup) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_msg_overstock_limit, parent)
    }

    override fun getBaseContentView(): Int {
        return R.layout.lib_im_msg_overstock_limit
    }

    private fun initView() {
        imIdOverstockLimitIV1 = findViewById(R.id.imIdOverstockLimitIV1)
        imIdOverstockLimitET1 = findViewById(R.id.imIdOverstockLimitET1)
        imIdOverstockLimitIV2 = findViewById(R.id.imIdOverstockLimitIV2)
        imIdOverstockLimitET2 = findViewById(R.id.imIdOverstockLimitET2)
        findViewById<View>(R.id.imIdOverstockTipsTV1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeLimit(0)
            }
        })

        findViewById<View>(R.id.imIdOverstockTipsTV2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeLimit(1)
            }
        })

        // If both counts are zero, no mode is selected, so onSubmit shows the prompt to set a
        // condition until a tip view is tapped.
        OverstockManager.overstockBean.let {
            if (it.cusCount > 0) {
                imIdOverstockLimitET1.setText(it.cusCount.toString())
                changeLimit(0)
            } else if (it.msgCount > 0) {
                imIdOverstockLimitET2.setText(it.msgCount.toString())
                changeLimit(1)
            }
        }

    }

    /**
     * type 0: limit by customer count; type 1: limit by message count
     */
    private fun changeLimit(type: Int) {
        // Each icon's selected state is the mode flag that onSubmit later reads, so it must change
        // together with the matching field's enabled state.
        imIdOverstockLimitIV1.isSelected = type == 0
        imIdOverstockLimitET1.isEnabled = type == 0
        imIdOverstockLimitIV2.isSelected = type == 1
        imIdOverstockLimitET2.isEnabled = type == 1
    }

    fun onSubmit(view: View) {
        OverstockManager.overstockBean.let {
            // Example: in customer mode, "20" stores cusCount 20 and msgCount 0, while "600" or an
            // empty field shows the 1-500 toast and leaves the screen open.
            if (imIdOverstockLimitIV1.isSelected) {
                val cus = imIdOverstockLimitET1.text.toString()
                if (cus.isEmpty()) {
                    ToastUtils2.showToast(this, "客户人数必须在 1-500 之间")
                    return
                }
                if (cus.toInt() !in 1..500) {
                    ToastUtils2.showToast(this, "客户人数必须在 1-500 之间")
                    return
                } else {
                    // Setting the other count to zero keeps only one limit active, which initView
                    // relies on when it fills the fields and picks a mode.
                    it.cusCount = cus.toInt()
                    it.msgCount = 0
                }
            } else if (imIdOverstockLimitIV2.isSelected) {
                val msg = imIdOverstockLimitET2.text.toString()
                if (msg.isEmpty()) {
                    ToastUtils2.showToast(this, "消息条数必须在 1-5000 之间")
                    return
                }
                if (msg.toInt() !in 1..5000) {
                    ToastUtils2.showToast(this, "消息条数必须在 1-5000 之间")
                    return
                } else {
                    it.cusCount = 0
                    it.msgCount = msg.toInt()
                }
            } else {
                ToastUtils2.showToast(this, "请设置提醒条件")
                return
            }

        }
        finish()
    }


    fun onBack(view: View) {
        finish()
    }
}
