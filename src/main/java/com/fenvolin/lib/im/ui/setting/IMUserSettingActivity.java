/*
 * Merchant chat-settings screen: onCreate asks SettingManager to load the setting config over the
 * network, and on success refresh shows or hides each settings row by its flag. The row handlers
 * each take a View, log a click report, then open a screen, send a broadcast or route a bridge
 * URL. mSettingConfig holds the snapshot that refresh last read. Until a load succeeds, the rows
 * keep their layout defaults.
 */
package com.fenvolin.lib.im.ui.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.setting.SettingConfigBean;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;
import com.fenvolin.lib.im.ui.autoreply.AutoReplySettingsActivity;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;


import java.util.HashMap;
import java.util.Map;

/**
 * 客服（商家）消息设置页面
 **/
public class IMUserSettingActivity extends IMActivity {

    /**
     * Set only in refresh, from SettingManager's cached config; stays null until a load succeeds
     * and refresh has run.
     */
    private SettingConfigBean mSettingConfig;

    @Override
    public void createContentView(ViewGroup container) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_user_setting_layout, container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added to the window, so this
        // call has to come before super.onCreate; after that point Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        this.getToolBar().setTitle("聊天设置");

        // The result arrives asynchronously, so the first draw uses the layout's default row
        // visibility.
        loadSettingConfig();
    }

    /**
     * Each config flag works the same way: 0 hides its row (GONE) and any other value shows it.
     * For example, autoReply = 0 hides the auto-reply row and autoReply = 1 shows it. A null
     * config returns early and leaves every view, including the whitelist label, untouched.
     */
    private void refresh() {
        mSettingConfig = SettingManager.getInstance().getSettingConfig();
        if (mSettingConfig == null) {
            return;
        }

        if (mSettingConfig.autoReply == 0) {
            this.findViewById(R.id.im_id_user_setting_autoreply).setVisibility(View.GONE);
        }
        else {
            this.findViewById(R.id.im_id_user_setting_autoreply).setVisibility(View.VISIBLE);
        }

        if (mSettingConfig.workTime == 0) {
            this.findViewById(R.id.im_id_user_setting_customer_work_time).setVisibility(View.GONE);
        }
        else {
            this.findViewById(R.id.im_id_user_setting_customer_work_time).setVisibility(View.VISIBLE);
        }

        if (mSettingConfig.messageDistribute == 0) {
            this.findViewById(R.id.im_id_user_setting_customer_distribute).setVisibility(View.GONE);
        }
        else {
            this.findViewById(R.id.im_id_user_setting_customer_distribute).setVisibility(View.VISIBLE);
        }

        if (mSettingConfig.repeatedBuy == 0) {
            this.findViewById(R.id.im_id_user_setting_repeated_buy).setVisibility(View.GONE);
        }
        else {
            this.findViewById(R.id.im_id_user_setting_repeated_buy).setVisibility(View.VISIBLE);
        }

        if (mSettingConfig.systemMessageShow == 0) {
            this.findViewById(R.id.im_id_user_setting_system_msg_switch).setVisibility(View.GONE);
        }
        else {
           this.findViewById(R.id.im_id_user_setting_system_msg_switch).setVisibility(View.VISIBLE);
        }

        // When the brand is not recognised, getNameByBrand returns "", so the label reads with no
        // brand name in it.
        String brand = getNameByBrand();
        TextView textView = (TextView) this.findViewById(R.id.im_id_user_setting_whitelist_testview);
        textView.setText("一键开启" + brand + "系统通知");


    }

    private void loadSettingConfig() {
        SettingManager.getInstance().loadSettingConfig(new NetworkCallbackFactory.AbsRespDefaultCallback(){

            @Override
            public void onSuccess(Object rsp) {
                // The callback may arrive off the main thread, and views may only be changed on
                // the UI thread, so refresh is posted there.
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            // Errors are dropped, so the page simply keeps its current state.
            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * 商家自动回复
     */
    public void goAutoReply(View v) {
        reportSeller("a68b3f.msg_set.1.0");

        Intent intent = new Intent(this, AutoReplySettingsActivity.class);
        AppUtils.startIntent(this, intent);
    }

    /**
     * 客服工作时间设置
     */
    public void setCustomerWorkTime(View v) {
        reportSeller("a68b3f.msg_set.3.0");

        // Sends a broadcast with the action supplied by IMUtils rather than starting an activity,
        // so whichever receiver is registered for it handles this setting.
        Intent intent = new Intent(IMUtils.ActionUtil.getCustomerWorkSettingAction());
        AppUtils.sendBroadcast(this, intent);
    }

    /**
     * 新消息分配设置
     */
    public void setCustomerDistribute(View v) {
        reportSeller("a68b3f.msg_set.4.0");
        // The target page is selected by the integer code passed to IMInnerActivityManager.
        IMInnerActivityManager.startActivity(this, 262);
    }
    /**
     * 重复购买提醒设置
     */
    public void setRepeatedBuy(View v) {
        reportSeller("a68b3f.msg_set.5.0");
        // This page is opened through IMUtils' URL routing rather than an Intent.
        IMUtils.processUrlInMsg(this,
                "kdbridge://shop.example?module=page&identifier=CRMRepurchaseReminderInfoPage&param=%7B%7D");
    }


    /**
     * 系统消息开关设置
     */
    public void systemMsgSwitch(View v) {
        reportSeller("a68b3f.msg_set.6.0");
        IMInnerActivityManager.startActivity(this, 272);
    }

    /**
     * 设置消息白名单
     */
    public void setWhiteList(View v){
        // Unlike reportSeller, this report carries no shop id and no page context.
        String eventId = IMReportManager.getInstance().getClickEventID();
        String pageId = "au2a3g.wGgC6dJbvcLKkaPtAIEH.bmHxdnfvT9.0";
        IMReportManager.getInstance().simpleReportWithoutPage(eventId, pageId);

        Intent intent = new Intent("fenvolin.intent.action.OPEN_WHITE_LIST");
        AppUtils.startIntent(this, intent);
    }

    /**
     * The only row handler that sends no click report before opening its page.
     */
    public void fixationNotify(View v) {

        IMInnerActivityManager.startActivity(this, 273);
    }

    /**
     * Looks up the contact for the current session uid (with 0 as the second argument) and
     * attaches its mSid as "shopid" to the click report.
     */
    private void reportSeller(String pageId) {
        IMChatContact contact = (IMChatContact) IMContactManager.getContact(
                IMSessionManager.getInstance().getCurrentUid(), 0);
        Map<String, String> param = new HashMap<>();
        param.put("shopid", contact.mSid);
        IMReportManager.getInstance().simpleReportClick(IMUserSettingActivity.this, pageId, param);
    }

    public void onBack(View view) {
        this.finish();
    }

    public static String getNameByBrand() {
        // Lower-casing makes the match case-insensitive, and contains() also matches brand strings
        // that only include the name.
        String brand = Build.BRAND.toLowerCase();
        String STR_VIVO_BRAND = "vivo";
        String STR_HUAWEI_BRAND = "huawei";
        String STR_HONOR_BRAND = "honor";
        String STR_GIONEE_BRAND = "gionee";
        String STR_LEECO_BRAND = "leeco";
        String STR_LETV_BRAND = "letv";
        String STR_OPPO_BRAND = "oppo";
        String STR_MEIZ_BRAND = "meizu";
        String STR_XIAOMI_BRAND = "xiaomi";
        String STR_SAMSUNG_BRAND = "samsung";
        // Checks run in order and the first match wins; where two brand strings share a branch,
        // both return the same label. If nothing matches, the method returns an empty string.
        if (brand.contains(STR_HUAWEI_BRAND) || brand.contains(STR_HONOR_BRAND)) {
            return "华为";
        }
        else if (brand.contains(STR_GIONEE_BRAND)) {
            return "金立";
        }
        else if (brand.contains(STR_LEECO_BRAND) || brand.contains(STR_LETV_BRAND)) {
            return "乐视";
        }
        else if (brand.contains(STR_MEIZ_BRAND)) {
            return "魅族";
        }
        else if (brand.contains(STR_OPPO_BRAND)) {
            return "OPPO";
        }
        else if (brand.contains(STR_SAMSUNG_BRAND)) {
            return "三星";
        }
        else if (brand.contains(STR_VIVO_BRAND)) {
            return "VIVO";
        }
        else if (brand.contains(STR_XIAOMI_BRAND)) {
            return "小米";
        }
        return "";
    }
}
