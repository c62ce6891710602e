package com.fenvolin.lib.im.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.wire.EConstSourceTypes;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * IM 通用工具
 */
public class IMUtils {

    private static final Logger sLogger = LoggerFactory.getLogger("IM");
    private static final AtomicLong sLastMsgId = new AtomicLong();
    private static PreferenceEntry sPreferenceEntry;

    public static Logger getDefaultLogger() {
        return sLogger;
    }

    public static Context getAppContext() {
        return IMHelper.getInstance().getAppContext();
    }

    /** 可调试的应用输出消息明细日志 */
    public static boolean isMsgLog() {
        Context context = getAppContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static long convertLong(Long value) {
        return value == null ? 0 : value;
    }

    public static long convertLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int convertInteger(Integer value) {
        return convertInteger(value, 0);
    }

    public static int convertInteger(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }

    /** 客户端消息id：当前毫秒数 * 1000 起递增，不重复 */
    public static long createUniqueMsgId() {
        long candidate = System.currentTimeMillis() * 1000;
        while (true) {
            long last = sLastMsgId.get();
            long next = Math.max(candidate, last + 1);
            if (sLastMsgId.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    public static EConstSourceTypes getSourceType(Context context) {
        return EConstSourceTypes.CLIENT_TYPE_NATIVE_ANDROID_QUALATOR;
    }

    public static int getSourceTypeValue() {
        return getSourceType(getAppContext()).getValue();
    }

    public static int getSourceTypeValue(Context context) {
        return getSourceType(context).getValue();
    }

    /** 还原消息内容中转义的 HTML 字符 */
    public static String fromHtml(String content) {
        if (TextUtils.isEmpty(content) || content.indexOf('&') < 0) {
            return content;
        }
        return content.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /** json 属性转成 Map（数组、对象保持为 JSONArray、JSONObject） */
    public static Map<String, Object> parseAttributes(String json) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, obj.get(key));
            }
        } catch (Exception e) {
            sLogger.w("parse attributes fail:" + json);
        }
        return map;
    }

    public static String getAttributesOfJsonStr(Map<String, Object> attributes) {
        if (attributes == null || attributes.isEmpty()) {
            return "";
        }
        return new JSONObject(attributes).toString();
    }

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".im.fileprovider";
    }

    public static void setSystemProperty(ContentResolver resolver, String key, String value) {
        try {
            Settings.System.putString(resolver, key, value);
        } catch (Exception e) {
            sLogger.w("set system property fail:" + key);
        }
    }

    public static String getSystemProperty(ContentResolver resolver, String key) {
        try {
            return Settings.System.getString(resolver, key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 打开消息中的链接：宿主接管时交给宿主，否则用系统浏览
     */
    public static void processUrlInMsg(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        openLink(context, bundle);
    }

    public static void processProductUrlInMsg(Context context, IMBusBean.Product product) {
        if (context == null || product == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", TextUtils.isEmpty(product.productLink) ? product.productUrl : product.productLink);
        bundle.putString("product_id", product.productID);
        openLink(context, bundle);
    }

    private static void openLink(Context context, Bundle bundle) {
        if (IMChatConfig.mStartWebLinkClickByApp && IMChatConfig.mOnCustomIntentCallback != null) {
            IMChatConfig.mOnCustomIntentCallback.startWebLinkClick(bundle);
            return;
        }
        String url = bundle.getString("url");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            AppUtils.startIntent(context, intent);
        }
    }

    /** 被踢下线：有序广播，会话列表页优先处理 */
    public static void onKickout(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ActionUtil.getKickedOutAction(context));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        AppUtils.sendOrderedBroadcast(context, intent, null);
    }

    public static PreferenceEntry getPreferenceEntry() {
        if (sPreferenceEntry == null) {
            sPreferenceEntry = new PreferenceEntry(getAppContext());
        }
        return sPreferenceEntry;
    }

    /** IM 的本地配置（SharedPreferences） */
    public static class PreferenceEntry {
        private final SharedPreferences mPreferences;

        PreferenceEntry(Context context) {
            mPreferences = context.getSharedPreferences("lib_im_preference", Context.MODE_PRIVATE);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return mPreferences.getBoolean(key, defaultValue);
        }

        public void putBoolean(String key, boolean value) {
            mPreferences.edit().putBoolean(key, value).apply();
        }

        public String getString(String key) {
            return mPreferences.getString(key, "");
        }

        public void putString(String key, String value) {
            mPreferences.edit().putString(key, value).apply();
        }

        public long getLong(String key) {
            return mPreferences.getLong(key, 0);
        }

        public void putLong(String key, long value) {
            mPreferences.edit().putLong(key, value).apply();
        }

        public int getInt(String key, int defaultValue) {
            return mPreferences.getInt(key, defaultValue);
        }

        public void putInt(String key, int value) {
            mPreferences.edit().putInt(key, value).apply();
        }
    }

    private static String action(Context context, String name) {
        return context.getPackageName() + ".im.action." + name;
    }

    /** 应用内广播的 action（带包名） */
    public static class ActionUtil {
        public static String getStartChatAction(Context context) {
            return action(context, "START_CHAT");
        }

        public static String getStartChatListAction(Context context) {
            return action(context, "START_CHAT_LIST");
        }

        public static String getRefreshRecentAction(Context context) {
            return action(context, "REFRESH_RECENT");
        }

        public static String getRefreshChatAction(Context context) {
            return action(context, "REFRESH_CHAT");
        }

        public static String getLoadHistoryContactAction(Context context) {
            return action(context, "LOAD_HISTORY_CONTACT");
        }

        public static String getGroupContactLoadSuccessAction(Context context) {
            return action(context, "GROUP_CONTACT_LOAD_SUCCESS");
        }

        public static String getFoldContactLoadAllBroadcastAction(Context context) {
            return action(context, "FOLD_CONTACT_LOAD_ALL");
        }

        public static String getKickedOutAction(Context context) {
            return action(context, "KICKED_OUT");
        }

        public static String getReportBroadcastAction(Context context) {
            return action(context, "REPORT");
        }

        public static String getSourceJumpAction(Context context) {
            return action(context, "SOURCE_JUMP");
        }

        public static String getBlockUserSuccessAction(Context context) {
            return action(context, "BLOCK_USER_SUCCESS");
        }

        public static String getReeditRecallMsgAction(Context context) {
            return action(context, "REEDIT_RECALL_MSG");
        }

        public static String getNotifyNewMessageAction(Context context) {
            return action(context, "NOTIFY_NEW_MESSAGE");
        }

        public static String getCustomerWorkSettingAction() {
            return getCustomerWorkSettingAction(getAppContext());
        }

        public static String getCustomerWorkSettingAction(Context context) {
            return action(context, "CUSTOMER_WORK_SETTING");
        }

        public static String getSubAccountNewMessageBroadcastAction(Context context) {
            return action(context, "SUB_ACCOUNT_NEW_MESSAGE");
        }

        public static String getSubAccountToMainBroadcastAction(Context context) {
            return action(context, "SUB_ACCOUNT_TO_MAIN");
        }
    }

    /** 群状态变化（本地广播） */
    public static class LocalActionUtil {
        public static String notifyBannedSpeakAction(Context context) {
            return action(context, "GROUP_BANNED_SPEAK");
        }

        public static String notifyGroupDisturb(Context context) {
            return action(context, "GROUP_DISTURB");
        }
    }

    /** 评价邀请 */
    public static class EvaluateActionUtil {
        public static String getEvaluateAction(Context context) {
            return action(context, "EVALUATE");
        }
    }
}
