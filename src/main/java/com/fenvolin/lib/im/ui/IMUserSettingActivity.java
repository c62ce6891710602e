/*
 * Chat settings screen. It inflates its layout into the parent supplied by IMActivity. In onCreate
 * it shows or hides the auto-reply and customer-work-time rows, and it labels the notification
 * whitelist row with a phone brand name. Each row's handler reports a click event and then hands
 * the work to another component: an activity, an implicit intent, an inner activity code or a
 * broadcast. The reports for auto-reply, order auto-reply and work time carry the shop id of the
 * current session's contact, added by reportSeller.
 */
package com.fenvolin.lib.im.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.autoreply.AutoReplyMainActivity;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class IMUserSettingActivity extends IMActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added to the window, so this
        // comes before super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getToolBar().setTitle("聊天设置");

        // Child custom-service sessions get no auto-reply row, and every other session shows it.
        if(IMSessionManager.getInstance().isChildCustomService()) {
            findViewById(R.id.im_id_user_setting_autoreply).setVisibility(View.GONE);
        } else {
            findViewById(R.id.im_id_user_setting_autoreply).setVisibility(View.VISIBLE);
        }

        // A brand that matches nothing in getNameByBrand gives a blank name, so the label then
        // reads without any brand.
        String nameByBrand = getNameByBrand();
        TextView whitelistText = (TextView)findViewById(R.id.im_id_user_setting_whitelist_testview);
        whitelistText.setText("一键开启" + nameByBrand + "系统通知");
		
		//openCustomerWorkTime == 0 不打开
		if (IMClientConfManager.EnterConfig.openCustomerWorkTime == 0) {
			// Any nonzero openCustomerWorkTime shows the row, not only 1.
			findViewById(R.id.im_id_user_setting_customer_work_time).setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.im_id_user_setting_customer_work_time).setVisibility(View.VISIBLE);
		}
    }

    @Override
    public void createContentView(ViewGroup parent) {
        // Passing parent as the root attaches the inflated layout to it directly.
        LayoutInflater.from(this).inflate(R.layout.lib_im_user_setting_layout, parent);

    }

    public void setAutoReply(View view) {
        reportSeller("a68b3f.msg_set.1.0");
        Intent intent = new Intent(this, AutoReplyMainActivity.class);
        AppUtils.startIntent(this, intent);
    }
    
    /** The settings layout's auto-reply row (shared with the newer settings screen). */
    public void goAutoReply(View view) { setAutoReply(view); }

    public void setOrderAutoReply(View view) {
        reportSeller("a68b3f.msg_set.2.0");
        IMInnerActivityManager.startActivity(this, 258);
    }

    /**
     * This report goes straight to IMReportManager with a fixed spm and carries no shopid, unlike
     * the ones sent through reportSeller.
     */
    public void setWhiteList(View view) {
        IMReportManager.getInstance().simpleReport(IMReportManager.getInstance().getClickEventID(), "au2a3g.wGgC6dJbvcLKkaPtAIEH.bmHxdnfvT9.0");
        Intent intent = new Intent("fenvolin.intent.action.OPEN_WHITE_LIST");
        AppUtils.startIntent(this, intent);
    }

    /**
     * This sends a broadcast instead of starting a screen, so whichever receiver registers for the
     * action decides what opens.
     */
    public void setCustomerWorkTime(View view) {
        reportSeller("a68b3f.msg_set.3.0");
        Intent intent = new Intent(IMUtils.ActionUtil.getCustomerWorkSettingAction());
        sendBroadcast(intent);
    }

    /**
     * Looks up the current uid's contact with type 0 and sends its mSid as shopid alongside the
     * spm. The contact must exist, because the cast result is dereferenced without a check.
     */
    private void reportSeller(String spm) {
        IMChatContact contact = (IMChatContact) IMContactManager.getContact(IMSessionManager.getInstance().getCurrentUid(), 0);
        Map<String, String> map = new HashMap<>();
        map.put("shopid", contact.mSid);
        IMReportManager.getInstance().simpleReport(IMReportManager.getInstance().getClickEventID(), spm, map);
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Lowercases Build.BRAND, tests it by substring in a fixed order and returns the first hit.
     * For example, "HONOR" becomes "honor" and yields 华为.
     */
    public static String getNameByBrand() {
        String brand = Build.BRAND;
        String name = "";
        brand = brand.toLowerCase();
        if (brand.contains("huawei") || brand.contains("honor")) {
            name = "华为";
        } else if (brand.contains("gionee")) {
            name = "金立";
        } else if (brand.contains("leeco") || brand.contains("letv")) {
            name = "乐视";
        } else if (brand.contains("meizu")) {
            name = "魅族";
        } else if (brand.contains("oppo")) {
            name = "OPPO";
        } else if (brand.contains("samsung")) {
            name = "三星";
        } else if (brand.contains("vivo")) {
            name = "VIVO";
        } else if (brand.contains("xiaomi")) {
            name = "小米";
        }
        return name;
    }
}
