package com.fenvolin.lib.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;

import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.image.ScanImageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 功能描述：宿主对 IM 界面与通知的配置（静态）
 */
public class IMChatConfig {

    public static boolean mSupportAnonymousLogin;
    public static boolean mSupportGroup;
    public static boolean mStartWebLinkClickByApp;
    public static boolean mStartActivityByBroadcast;
    public static boolean mSupportInnerNotify = true;
    public static boolean mInnerNotify = true;
    public static boolean mInnerNotificationSound = true;
    public static boolean mInnerNotificationVibrator = true;
    public static boolean mSupportRecentContactFragmentNotify = true;
    public static boolean mToolbarCenterTitle;
    public static Uri mNotificationSound;
    public static Uri mNotificationGroupSound;
    public static int mNotificationIcon;
    public static int mSearchEmptyIcon;
    public static String mSearchEmptyTip;
    public static String mGroupOwnerLabel;
    public static String mGroupAdminLabel;
    public static OnCustomIntentCallback mOnCustomIntentCallback;
    public static UnSupportMediaTypeHandler mUnSupportMediaTypeHandler;

    private static ChooseMediaListener sChooseMediaListener;
    private static ChatTitleListener sChatTitleListener;
    private static ChatContainerListener sChatContainerListener;
    private static ChatExtension sChatExtension;
    private static boolean sShowChatTop = true;
    private static final Map<Integer, IChatTopEventListener> sChatTopEventListeners = new TreeMap<Integer, IChatTopEventListener>();

    /** 宿主接管的跳转 */
    public interface OnCustomIntentCallback {
        Intent notificationClickIntent(long uid, int chatType);

        Intent notificationCustomizedClickIntent(int contactType, long contactID);

        /** The host's own page for a tapped conversation row, or null for the SDK's */
        Intent contactListItemClickIntent(long contactID, int contactType, Bundle bundle);

        void startWebLinkClick(Bundle bundle);

        void startPageByAlias(Context context, String alias, Map<String, Object> params);

        void openVideoServer(String videoId, String videoName, String imgUrl, String videoUrl, String previewUrl, boolean success);

        /** 返回 true 表示宿主自己展示图片 */
        boolean scanImageList(int position, ArrayList<ScanImageItem> images);
    }

    /** 未登录时不支持的发送动作：2 图片，3 视频 */
    public interface UnSupportMediaTypeHandler {
        void handleUnSupportAction(int actionType);
    }

    /** 选择图片、视频 */
    public interface ChooseMediaListener {
        void openChooser(Activity activity, Bundle bundle);

        void openChooser(Activity activity, Bundle bundle, ChooseResultListener listener);

        Bundle parseResult(Intent intent);
    }

    public interface ChooseResultListener {
        void onResult(String json);

        void onResult(List<String> list);
    }

    /** 聊天页标题栏右侧 */
    public interface ChatTitleListener {
        void onBindTitleView(Activity activity, ViewGroup rightActionLayout, Bundle extras);

        void onTitleClick(Activity activity, Bundle extras);
    }

    /** 聊天页顶部容器 */
    public interface ChatContainerListener {
        void onBindChatTopView(Activity activity, ViewGroup containerView, Bundle extras);

        void onBindInputTopView(Activity activity, ViewGroup containerView, Bundle extras);
    }

    /** 聊天页顶部事件（按优先级排序） */
    public interface IChatTopEventListener {
        void onSetup(IMActivity activity, ViewGroup contentView, ViewGroup container, Bundle chatInfoBundle);

        void onRefresh(Bundle chatInfoBundle);

        void onHide();

        void onShow();

        void onFinish();
    }

    /** 聊天页菜单与横幅扩展 */
    public interface ChatExtension {
        void customizeMenu(Context context, Menu menu, Bundle data);

        boolean shouldIntercept(Activity activity, Bundle data);

        void showChatBanners(Activity activity, ViewGroup rootView, Bundle data);
    }

    /** 旧版菜单回调 */
    public interface IChatActivityToolbarMenuCallback {
        void customizedMenu(Context context, Menu menu, Bundle bundle);

        void customizedView(Activity activity, ViewGroup viewGroup, Bundle bundle);
    }

    public static void setChooseMediaListener(ChooseMediaListener listener) {
        sChooseMediaListener = listener;
    }

    public static ChooseMediaListener getChooseMediaListener() {
        return sChooseMediaListener;
    }

    public static void setChatTitleListener(ChatTitleListener listener) {
        sChatTitleListener = listener;
    }

    public static ChatTitleListener getChatTitleListener() {
        return sChatTitleListener;
    }

    public static void setChatContainerListener(ChatContainerListener listener) {
        sChatContainerListener = listener;
    }

    public static ChatContainerListener getChatContainerListener() {
        return sChatContainerListener;
    }

    public static void setChatActivityToolbarMenu(ChatExtension extension) {
        sChatExtension = extension;
    }

    public static ChatExtension getChatActivityToolbarMenu() {
        return sChatExtension;
    }

    public static void addChatTopEventListener(int groupType, IChatTopEventListener listener) {
        sChatTopEventListeners.put(groupType, listener);
    }

    /** 聊天页按群类型取顶部事件监听 */
    public static IChatTopEventListener getChatTopEventListener(int groupType) {
        return sChatTopEventListeners.get(groupType);
    }

    public static void setShowChatTop(boolean show) {
        sShowChatTop = show;
    }
}
