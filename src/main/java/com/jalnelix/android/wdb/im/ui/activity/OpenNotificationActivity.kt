/*
 * Shows a full-screen prompt with three choices, of which exactly one is selected at a time; the
 * third is selected by default. Each choice and button is handed to OpenNotificationViewModel, and
 * the page closes on confirm, close or a tap on the root. PluginPresenter is wired into the
 * activity's lifecycle: it supplies the base context, may replace the theme, hears onCreate,
 * onPause and onDestroy, and sees intents launched for a result. ActivityStore is told when the
 * page finishes and when most launches happen.
 */
package com.jalnelix.android.wdb.im.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jalnelix.android.lib.ut.IForbidPage
import com.jalnelix.android.lib.ut.WDUT
import com.jalnelix.android.lib.vicon.VIcon
import com.jalnelix.android.wdb.business.common.base.DefaultActivity
import com.jalnelix.android.wdb.im.R
import com.vidan.android.navtomain.ActivityStore
import com.qualator.framework.bundle.PluginPresenter
import com.qualator.wdimage.imagelib.view.WdImageView
import im.notification.OpenNotificationViewModel

class OpenNotificationActivity : DefaultActivity(), IForbidPage {

    private lateinit var closeButton: VIcon
    private var okButton: View? = null
    private var choiceItem1: View? = null
    private var choiceItem2: View? = null
    private var choiceItem3: View? = null
    /**
     * This is created with the activity object, so it already exists when attachBaseContext runs
     * before onCreate.
     */
    private val pluginPresenter = PluginPresenter(this)

    /**
     * Resolved lazily and scoped to this activity; its first use is the default choice set in
     * initViews.
     */
    private val viewModel: OpenNotificationViewModel by lazy {
        ViewModelProvider(this)[OpenNotificationViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the presenter is set up ahead of the base class.
        pluginPresenter.onCreate()
        // The same animation pair is applied again in finish.
        overridePendingTransition(R.anim.wdb_im_push_bottom_in, R.anim.wdb_im_push_bottom_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wdb_im_activity_open_notification)
        initViews()
    }

    private fun initViews() {
        val utData = HashMap<String, String>()
        WDUT.trackExposure(utData, "au2a3g.c2evz9qt.0.0", "openInfoWindow")
        closeButton = findViewById(R.id.close_notice)
        closeButton.setIconData("&#xe738;")
        closeButton.setColor(resources.getColor(R.color.wdb_im_999))
        // Close, like a tap on the root, tracks one event and dismisses the page without updating
        // any switch.
        closeButton.setOnClickListener{
            viewModel.trackOpenInfoWindow()
            finish()
        }
        
        okButton = findViewById(R.id.ok_button)
        // On confirm the steps run in order: track, update the push switches, open the settings
        // with this activity as context, then close.
        okButton?.setOnClickListener{
            viewModel.trackOpenInfoWindowType()
            viewModel.updatePushSwitches()
            viewModel.openNotificationSettings(this)
            finish()
        }
        
        choiceItem1 = findViewById(R.id.choose_item_1)
        // Each item passes exactly one true flag to the view model and marks only itself selected,
        // so the screen and the view model agree on which choice is active.
        choiceItem1?.setOnClickListener{
            viewModel.setSwitches(true, false, false)
            choiceItem1?.isSelected = true
            choiceItem2?.isSelected = false
            choiceItem3?.isSelected = false
        }
        choiceItem2 = findViewById(R.id.choose_item_2)
        choiceItem2?.setOnClickListener{
            viewModel.setSwitches(false, true, false)
            choiceItem1?.isSelected = false
            choiceItem2?.isSelected = true
            choiceItem3?.isSelected = false
        }
        choiceItem3 = findViewById(R.id.choose_item_3)
        choiceItem3?.setOnClickListener{
            viewModel.setSwitches(false, false, true)
            choiceItem1?.isSelected = false
            choiceItem2?.isSelected = false
            choiceItem3?.isSelected = true
        }
        // The third choice is preset both on screen and in the view model, so confirming without a
        // tap uses it.
        choiceItem3?.isSelected = true
        
        viewModel.setSwitches(false, false, true)
        findViewById<View>(R.id.root).setOnClickListener{
            viewModel.trackOpenInfoWindow()
            finish()
        }
        // The empty listener makes the content area consume its own taps, so they don't fall
        // through to the root listener that closes the page.
        findViewById<View>(R.id.content).setOnClickListener{}
        findViewById<WdImageView>(R.id.img_bg).load(R.drawable.wdb_im_bg_notice_new)
    }

    override fun finish() {
        super.finish()
        // The transition is set after super.finish so that it applies to this exit.
        overridePendingTransition(R.anim.wdb_im_push_bottom_in, R.anim.wdb_im_push_bottom_out)
        ActivityStore.detectAppTask(this)
    }

    override fun attachBaseContext(newBase: Context?) {
        // The presenter supplies the context the activity runs with.
        super.attachBaseContext(pluginPresenter.createContext(newBase))
    }

    protected fun isFullScreen(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        pluginPresenter.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        pluginPresenter.onPause()
    }

    override fun setTheme(resid: Int) {
        val theme = pluginPresenter.getTheme(resid)
        // A theme of 0 from the presenter means no replacement, so the requested resid is used.
        super.setTheme(if (theme == 0) resid else theme)
    }

    override fun startActivities(intents: Array<out Intent>, options: Bundle?) {
        super.startActivities(intents, options)
        ActivityStore.recordStartNext(this)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // The presenter sees the intent before it is launched.
        pluginPresenter.startActivityForResult(intent)
        super.startActivityForResult(intent, requestCode)
        ActivityStore.recordStartNext(this)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        pluginPresenter.startActivityForResult(intent)
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun startActivityIfNeeded(intent: Intent, requestCode: Int, options: Bundle?): Boolean {
        // Here the launch is recorded before delegating, while the other overrides record it after
        // the call returns.
        ActivityStore.recordStartNext(this)
        return super.startActivityIfNeeded(intent, requestCode, options)
    }
}
