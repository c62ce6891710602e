/*
 * Connects the IM SDK to the host app through static setup only. initIM runs in the main process
 * and does four things: it sets the SDK's static config flags, installs navigation callbacks that
 * turn chat events into deep links or activities, installs UI listeners, and registers two
 * broadcast receivers. The receiver on the local broadcast bus keeps one virtual conversation (id
 * 7070000000000000000L) in step with unread counts and last messages reported by in-app
 * broadcasts. The other receiver turns message-source jumps into a mini-program launch, using a
 * URL scheme fetched from a remote service. imLogin and imLogout then start and end the SDK
 * session with the stored login credentials.
 */
package com.jalnelix.android.wdb.im;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.fenvolin.Globals;
import com.fenvolin.env.EnvController;
import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.NewSpaseConversation;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.extension.buyer.chattop.ChatTopHelper;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.ui.image.ScanImageItem;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.log.LogLevel;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.utils.ProcessUtils;
import com.fenvolin.lib.utils.ToastUtils;
import com.fenvolin.nav.Nav;
import com.fenvolin.qualator.buyer.R;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.fenvolin.qualator.buyer.util.BPluginDebugUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.media.CreativeFacade;
import com.jalnelix.android.lib.media.base.AssetInterface;
import com.jalnelix.android.lib.media.base.WDMediaAssetType;
import com.jalnelix.android.lib.media.callback.AssetsCallback;
import com.jalnelix.android.lib.media.state.params.ExtraCropModeParams;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.im.extent.IMAppConfig;
import com.jalnelix.android.wdb.im.extent.IMNotifySetting;
import com.jalnelix.android.wdb.im.extent.ChatDetailExtension;
import com.jalnelix.android.wdb.im.thor.AresService;
import com.jalnelix.android.wdb.im.thor.DiscountVideoService;
import com.jalnelix.android.wdb.im.thor.model.follow.GetVideoUrlResponse;
import com.jalnelix.android.wdb.im.ui.activity.IMTempActivity;
import com.jalnelix.android.wdb.im.ui.activity.RecentContactActivity;
import com.jalnelix.android.wdb.im.ui.view.ChatTopEventManager;
import com.jalnelix.login.WdLogin;
import com.qualator.lib.connect.ConnectHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即时通讯SDK接入适配
 */
public class IMAdapter4Jalnelix {

    /**
     * Guards receiver registration so a second initIM call does not register both receivers again.
     * It is set inside initGroundReceiver, and nothing in this class sets it back to false.
     */
    static boolean isRegister = false;

    /**
     * 初始化IM
     */
    public static void initIM(Application application){
        // Any other process returns here. That process gets no SDK config, no navigation callbacks
        // and no receivers, so everything below applies only to the main process.
        if(!ProcessUtils.isMainProcess(application)){
            return;
        }
        // Base config runs first, so the debug environment switch and IMHelper.initContext are
        // done before the jump callbacks and UI listeners are installed.
        initBaseConfig(application);//初始化基本配置
        initJumpConfig();//初始化页面跳转配置
        initUIConfig();//初始化UI配置
        // Both receivers are registered together under this one flag. The UI listeners above are
        // not guarded and are installed again on each initIM call.
        if(!isRegister){
            initGroundReceiver(application);
            initIMReceiver(application);
        }
    }

    /**
     * 订阅本地广播，更新动态群会话的未读数和消息
     */
    private static void initGroundReceiver(Application application){
        isRegister = true;
        // Handles four local actions: remind, clear, refresh and leave. Every branch works on the
        // same fixed conversation id and only acts when that conversation is a
        // NewSpaseConversation.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // A new message for the summary conversation. The remind branch creates the
                // virtual conversation (type 10099) when it does not exist yet, so the first
                // message seen also creates the entry.
                if (intent.getAction().equals("com.jalnelix.android.wdb.talk.im.remind.msg")) {
                    IMConversation myConversation = null;
                    if (!IMConversationManager.hasConversation(7070000000000000000L)) {
                        myConversation = IMConversationManager.createVirtualConversation(7070000000000000000L, 10099, null);
                    } else {
                        myConversation = IMConversationManager.getConversation(7070000000000000000L, 0, false);
                    }
                    // The unread, clear-time and refresh methods used below exist only on
                    // NewSpaseConversation, so any other conversation type returned by the SDK
                    // ends handling of this broadcast here.
                    if(null==myConversation || !(myConversation instanceof NewSpaseConversation)){
                        return;
                    }

                    String groupId = intent.getBundleExtra("info").getString("groupId");
                    //发送者名字
                    String sendUserName = intent.getBundleExtra("info").getString("sendUserName");
                    //消息内容
                    String msgBody = intent.getBundleExtra("info").getString("msgBody");
                    //标签文本
                    String labelText = intent.getBundleExtra("info").getString("labelText");
                    //标签等级
                    int labelLevel = intent.getBundleExtra("info").getInt("labelLevel");
                    //是否置顶
                    int imTopGroup = intent.getBundleExtra("info").getInt("imTopGroup");
                    // The unread count is kept in memory through updateUnreadMsgCountByMemory. The
                    // branches below decide between keeping the current count and adding one.
                    NewSpaseConversation newConversation = (NewSpaseConversation) myConversation;
                    // When logged in, the "sendUserId" from the info bundle is compared with the
                    // current user id. Your own message never adds unread. If unread is 0 it also
                    // stamps the clear time, so the conversation reads as just cleared. With
                    // unread 3, your own message leaves 3 and the clear time is unchanged.
                    if(WdLogin.getInstance().isLogin() && null!=WdLogin.getInstance().getUserInfo()){
                        //群聊自己发的不加未读
                        if(TextUtils.equals(WdLogin.getInstance().getUserInfo().userId, intent.getBundleExtra("info").getString("sendUserId"))){
                            if(newConversation.getUnreadCount()==0){
                                newConversation.setClearTime(System.currentTimeMillis());
                            }
                        }else{
                            //置顶群聊不加未读 普通会话加未读
                            if(imTopGroup==1){
                                // For a pinned group, the current count is written back unchanged.
                                // For example, unread 2 pinned stays 2, and unread 2 not pinned
                                // becomes 3 in the branch below.
                                newConversation.updateUnreadMsgCountByMemory(newConversation.getUnreadCount());
                            }else{
                                newConversation.updateUnreadMsgCountByMemory(newConversation.getUnreadCount() + 1);
                            }
                        }
                    }else{
                        // Without a logged-in user the sender cannot be compared, so every message
                        // follows only the pinned rule: pinned keeps the count, otherwise the
                        // count goes up by one.
                        if(imTopGroup==1){
                            newConversation.updateUnreadMsgCountByMemory(newConversation.getUnreadCount());
                        }else{
                            newConversation.updateUnreadMsgCountByMemory(newConversation.getUnreadCount() + 1);
                        }

                    }

                    // 置顶群聊时把消息附加信息一并传入
                    if(imTopGroup==1){
                        // Only pinned messages pass the full info bundle along with the body.
                        // Non-pinned ones pass null extras.
                        newConversation.onReceiveNewMessage(msgBody, intent.getBundleExtra("info"));
                    }else{
                        newConversation.onReceiveNewMessage(msgBody, null);
                    }

                    // Raised after every remind broadcast that reaches this point, so conversation
                    // lists redraw with the new count and last message.
                    IMConversationManager.notifyConversationChange();
                } else if (intent.getAction().equals("com.jalnelix.android.wdb.talk.im.msg.clear")) {
                    // Unlike remind, clear never creates the conversation. If it is missing or of
                    // another type, nothing happens.
                    IMConversation conversation = IMConversationManager.getConversation(7070000000000000000L, 0, false);
                    if (conversation instanceof NewSpaseConversation) {
                        NewSpaseConversation newSpaseConversation = (NewSpaseConversation) conversation;
                        // Clearing only happens when unread is above 0. It stamps the clear time
                        // and then resets the SDK unread count for the participant id, so an
                        // already-read conversation is left untouched.
                        if (newSpaseConversation.getUnreadCount()>0) {
                            newSpaseConversation.setClearTime(System.currentTimeMillis());
                            IMChatManager.getInstance().clearUnreadCound(conversation.mParticipant.mId);
                        }
                    }
                } else if (intent.getAction().equals("com.jalnelix.android.wdb.talk.im.msg.refresh")) {

                    // Refresh also never creates the conversation. It resets the refresh marker to
                    // (0, 0) and asks checkAndUpdate to reload. The listener below raises a
                    // conversation-change notice only when the refresh reports back.
                    IMConversation conversation = IMConversationManager.getConversation(7070000000000000000L, 0, false);

                    if(conversation instanceof NewSpaseConversation){
                        NewSpaseConversation newSpaseConversation = (NewSpaseConversation) conversation;
                        newSpaseConversation.setNeedRefresh(0, 0);
                        newSpaseConversation.checkAndUpdate(new NewSpaseConversation.RefreshListener() {
                            @Override
                            public void onRefresh() {
                                IMConversationManager.notifyConversationChange();
                            }
                        });
                    }
                } else if (intent.getAction().equals("com.jalnelix.android.wdb.talk.leave.conversation")) { // 离开会话
                    // Leaving a chat creates the virtual conversation if needed, the same way
                    // remind does, so it can record the last message seen.
                    IMConversation myConversation = null;
                    if (!IMConversationManager.hasConversation(7070000000000000000L)) {
                        myConversation = IMConversationManager.createVirtualConversation(7070000000000000000L, 10099, null);
                    } else {
                        myConversation = IMConversationManager.getConversation(7070000000000000000L, 0, false);
                    }

                    if(myConversation instanceof NewSpaseConversation){
                        NewSpaseConversation newSpaseConversation = (NewSpaseConversation) myConversation;
                        Bundle lastMsg = intent.getBundleExtra("lastMessage");
                        if (null != lastMsg) {
                            // The "lastMessage" bundle must carry groupId as a decimal string for
                            // Long.parseLong. msgId falls back to 0 when absent. For example,
                            // groupId "88" with msgId 5 sets the marker to (88, 5) before
                            // checkAndUpdate.
                            newSpaseConversation.setNeedRefresh(Long.parseLong(lastMsg.getString("groupId")), lastMsg.getLong("msgId", 0));
                            newSpaseConversation.checkAndUpdate(new NewSpaseConversation.RefreshListener() {
                                @Override
                                public void onRefresh() {
                                    IMConversationManager.notifyConversationChange();
                                }
                            });
                        } else {
                            // With no last message, only the marker is reset to (0, 0). No
                            // checkAndUpdate runs and no change notice is sent.
                            newSpaseConversation.setNeedRefresh(0,0);
                        }
                    }
                }
            }
        };

        // All four actions share one filter. Registering with LocalBroadcastManager means only
        // broadcasts sent through the same in-process manager reach this receiver.
        IntentFilter filter = new IntentFilter("com.jalnelix.android.wdb.talk.im.remind.msg");
        filter.addAction("com.jalnelix.android.wdb.talk.im.msg.clear");
        filter.addAction("com.jalnelix.android.wdb.talk.leave.conversation");
        filter.addAction("com.jalnelix.android.wdb.talk.im.msg.refresh");
        LocalBroadcastManager.getInstance(application).registerReceiver(broadcastReceiver, filter);

    }

    /**
     * 监听消息来源跳转广播，打开对应的小程序页面
     */
    private static void initIMReceiver(final Application application){

        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The expected action is built by IMUtils from the context, and the same call
                // supplies the registration filter below, so the two strings match.
                if (action.equals(IMUtils.ActionUtil.getSourceJumpAction(context))) {
                    // Two source types are handled: 1 opens an order detail page and 2 opens a
                    // group detail page that also needs a shop id. Both apply only when
                    // "key_consult_from_source" is 10. Any other combination is ignored with no
                    // feedback.
                    int sourceType = intent.getIntExtra("message_source_type", 0);
                    Bundle bundle = new Bundle();
                    int from_source = intent.getIntExtra("key_consult_from_source", 0);
                    String message_source_id = intent.getStringExtra("message_source_id");

                    switch (sourceType) {
                        case 1:
                            if (from_source == 10) {
                                // The query is built by plain concatenation. For example,
                                // message_source_id "123" gives "oid=123".
                                openMiniProgram("/pages/order/buyer/pages/detail/detail", "oid=" + message_source_id);
                            }
                            break;
                        case 2:
                            if (from_source == 10) {
                                String message_source_shopid = intent.getStringExtra("message_source_shopid");
                                // For example, id "9" and shop id "s1" give "groupId=9&shopId=s1".
                                openMiniProgram("/pages/group-detail/index", "groupId=" + message_source_id + "&shopId=" + message_source_shopid);
                            }
                            break;
                    }
                }
            }

            private void openMiniProgram(String path, String query) {
                // 1000*60*60*24*14 = 1,209,600,000 ms, which is 14 days. That is below the int
                // maximum of 2,147,483,647, so the int product does not overflow before it is
                // added to the long time.
                long expireTime = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 14;// 14天
                // Every value is sent as a string. expireTime is the absolute epoch millisecond
                // computed above, not a duration.
                Map<String, String> params = new HashMap(7);
                params.put("appId", "YOUR_MINI_PROGRAM_APP_ID");
                params.put("path", path);
                params.put("query", query);
                params.put("isExpire", "true");
                params.put("expireTime", String.valueOf(expireTime));
                params.put("thirdPlatformType", "1000");
                params.put("needCache", "1");
                // The request is asynchronous. Both outcomes report back only through the
                // callback, using the application context captured by the enclosing method.
                ThorManager.getInstance()
                        .getService(AresService.class)
                        .getMPURLScheme(params, new ThorCallback<String>() {
                            @Override
                            public void onSuccess(ThorStatus thorStatus, String o) {
                                String mpUrlSchemeResp = (String) o;
                                // A successful call still goes through handleMiniProgramUrl,
                                // because the returned scheme can be null or empty.
                                handleMiniProgramUrl(thorStatus, mpUrlSchemeResp);
                            }

                            @Override
                            public void onFailure(ThorException e) {
                                LoggerFactory.getDefaultLogger().log(LogLevel.DEBUG, "获取小程序跳转链接失败 " + e.getMessage());
                                // A network or service failure gets the same toast as an empty
                                // scheme, so the user sees one message for both.
                                ToastManager.appDefaultToast(application, "跳转小程序失败，请稍后再试");

                            }

                            public void handleMiniProgramUrl(ThorStatus thorStatus, String mpUrlSchemeResp) {
                                // A null or empty scheme counts as failure. Otherwise the string
                                // is parsed as a URI and opened with ACTION_VIEW for whatever app
                                // handles it.
                                if (mpUrlSchemeResp == null || TextUtils.isEmpty(mpUrlSchemeResp)) {
                                    LoggerFactory.getDefaultLogger().log(LogLevel.DEBUG, "获取小程序跳转链接失败 ");
                                    ToastManager.appDefaultToast(application, "跳转小程序失败，请稍后再试");
                                } else {
                                    Uri uri = Uri.parse(mpUrlSchemeResp);
                                    Intent mpIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    // NEW_TASK is required because the activity is started from
                                    // the Application context, not from an Activity.
                                    mpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    application.startActivity(mpIntent);
                                }
                            }
                        });
            }
        };
        // The source jump is sent by this app only; from Android 13 a runtime receiver must say so.
        if (Build.VERSION.SDK_INT >= 33) {
            application.registerReceiver(mReceiver, new IntentFilter(IMUtils.ActionUtil.getSourceJumpAction(application)), Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(mReceiver, new IntentFilter(IMUtils.ActionUtil.getSourceJumpAction(application)));
        }
    }

    /**
     * UI相关的初始化
     */
    private static void initUIConfig() {
        // Installs the chat-detail toolbar menu and registers the chat-top listeners. These run on
        // every initIM call in the main process.
        IMChatConfig.setChatActivityToolbarMenu(new ChatDetailExtension());
        ChatTopHelper.getInstance().setChatTopEventListener();
        ChatTopEventManager.getInstance().registerListeners();
    }

    /**
     * 初始化SDK的页面跳转配置
     */

    private static void initJumpConfig() {
        // A single static callback. Assigning it replaces any earlier one, so the last initIM call
        // decides how chat events are routed.
        IMChatConfig.mOnCustomIntentCallback = new IMChatConfig.OnCustomIntentCallback() {
            public Intent startWebLinkClickIntent() {
                return null;
            }

            @Override
            public Intent notificationClickIntent(long uid, int type) {
                // A notification tap always opens RecentContactActivity with an explicit class and
                // a fixed data URI, whatever uid and type are. NEW_TASK and CLEAR_TOP are needed
                // because it starts from the app context.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(AppUtil.getAppContext(), RecentContactActivity.class);
                intent.setData(Uri.parse("weidianbuyer://wdb/chat_list_second"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return intent;
            }

            public Intent notificationCustomizedClickIntent(int contactType, long contactID) {

                // 返回 null 时不自定义跳转
                if (contactType == 3) {
                    return null;
                }



                // The contact is looked up once, before the type checks, and only used for the
                // 10010 and 10030 titles. A null contact gives an empty title.
                IMContact contact = IMContactManager.getContact(contactID, 0);
                /**
                 * 圈子点击跳转到圈子评论页面
                 */
                if (10010 == contactType) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Uri.encode escapes the name so characters such as "&" or spaces cannot split
                    // the query. For example, "A&B" becomes "A%26B".
                    intent.setData(Uri.parse("weidianbuyer://wdb/im_group_message?type=comment&title=" + Uri.encode(null != contact ? contact.mName : "")));
                    return intent;
                } else if (contactType == 10020) {
                    //关注圈子
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("weidianbuyer://wdb/im_follow_message"));
                    return intent;
                } else if (10030 == contactType) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("weidianbuyer://wdb/im_group_message?type=buytip&title=" + Uri.encode(null != contact ? contact.mName : "")));
                    return intent;
                } else if (contactType == 10094) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("weidianbuyer://wdb/dynamic/message_zan"));
                    return intent;
                } else if (contactType == 10095) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("weidianbuyer://wdb/dynamic/message_comment"));
                    return intent;
                } else if (contactType == 10096) {
                    // Types 10096, 10097 and 10098 build the same link and differ only in scopeId
                    // (34, 35, 36) and the fallback title. For contactID 42 with an existing
                    // conversation, remind flag 0 and name "X", the result is
                    // "...scopeId=34&conversationUid=42&blocked=0&title=X".
                    StringBuffer sb = new StringBuffer();
                    sb.append("weidianbuyer://wdb/dynamic/message_daily?scopeId=34");
                    sb.append("&conversationUid=");
                    sb.append(contactID);
                    if (IMConversationManager.hasConversation(contactID)) {
                        IMConversation conversation = IMConversationManager.getConversation(contactID, 0);
                        sb.append("&blocked=");
                        sb.append(conversation.getRemindFlag());
                        sb.append("&title=");
                        sb.append(Uri.encode(conversation.mParticipant.mName));
                    } else {
                        //创作者中心
                        sb.append("&blocked=");
                        // Without a local conversation, blocked is forced to 1 and a fixed title
                        // is used instead of the participant's name.
                        sb.append(1);
                        sb.append("&title=");
                        sb.append("创作者中心");
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(sb.toString()));
                    return intent;
                } else if (contactType == 10097) {
                    // Same layout as the 10096 branch, with scopeId 35 and its own fallback title.
                    StringBuffer sb = new StringBuffer();
                    sb.append("weidianbuyer://wdb/dynamic/message_daily?scopeId=35");
                    sb.append("&conversationUid=");
                    sb.append(contactID);
                    if (IMConversationManager.hasConversation(contactID)) {
                        IMConversation conversation = IMConversationManager.getConversation(contactID, 0);
                        sb.append("&blocked=");
                        sb.append(conversation.getRemindFlag());
                        sb.append("&title=");
                        sb.append(Uri.encode(conversation.mParticipant.mName));
                    } else {
                        sb.append("&blocked=");
                        sb.append(1);
                        sb.append("&title=");
                        sb.append("圈子管理员");
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(sb.toString()));
                    return intent;
                } else if (contactType == 10098) {
                    // Same layout again, with scopeId 36.
                    StringBuffer sb = new StringBuffer();
                    sb.append("weidianbuyer://wdb/dynamic/message_daily?scopeId=36");
                    sb.append("&conversationUid=");
                    sb.append(contactID);
                    if (IMConversationManager.hasConversation(contactID)) {
                        IMConversation conversation = IMConversationManager.getConversation(contactID, 0);
                        sb.append("&blocked=");
                        sb.append(conversation.getRemindFlag());
                        sb.append("&title=");
                        sb.append(Uri.encode(conversation.mParticipant.mName));
                    } else {
                        sb.append("&blocked=");
                        sb.append(1);
                        sb.append("&title=");
                        sb.append("圈子");
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(sb.toString()));
                    return intent;
                } else if (contactType == 10093) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("weidianbuyer://wdb/dynamic/message_buyer"));
                    return intent;
                }
                // Any contact type not matched above gets no custom intent.
                return null;
            }

            // Only contact type 0 with "key_item_click_type" set to 1 gets a custom target:
            // IMTempActivity with chat type 0. Every other item returns null. For type 0 the
            // bundle is read, so it must be non-null there.
            public Intent contactListItemClickIntent(long contactID, int contactType, Bundle bundle) {

                /**
                 * 需要自定义跳转的会话条目
                 */
                Intent intent = null;
                if (contactType == 0) {
                    int itemType = bundle.getInt("key_item_click_type", 0);
                    if (itemType == 1) {
                        intent = new Intent(Globals.getApplication(), IMTempActivity.class);
                        intent.putExtra("key_chat_type", 0);
                    }
                }
                if (null != intent) {
                    // The flags are only added when an intent was built, because a null result is
                    // returned as is.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                return intent;
            }

            // Finds the id of the tapped user (sid) from the contact's type, then decides whether
            // the tap is allowed. Allowed taps open a profile through Nav and also return the
            // matching intent. A missing sid or a blocked tap returns null.
            public Intent contactHeadClickIntent(int contactType, IMContact contact, long groupMemberId, int conversation_id, int buyer_id) {
                /**
                 * 聊天详情里面自定义头像响应的 Intent
                 */
                String sid = null;
                String circleId = null;
                boolean enableClick = true;
                boolean isBuyer = false;
                boolean isPublicGroup = false;
                if (contact instanceof IMChatContact) {
                    isBuyer = true;
                    IMChatContact imContact = (IMChatContact)contact;
                    // For a one-to-one contact, the buyer id wins when present. For example,
                    // mBuyerId "" and mSid "s1" give "s1", while mBuyerId "b2" gives "b2".
                    sid = TextUtils.isEmpty(imContact.mBuyerId) ? imContact.mSid : imContact.mBuyerId;
                    TextUtils.equals(IMSessionManager.getInstance().getUserID(), sid);
                    enableClick = true;
                } else if (contact instanceof IMChatGroupInfo) {
                    isBuyer = true;
                    IMChatGroupInfo imContact = (IMChatGroupInfo) contact;
                    // Group type 11 takes the public-group path below. That path adds circleId to
                    // the profile link and uses a different tracking event.
                    isPublicGroup = imContact.groupType == 11;
                    // The member is looked up by groupMemberId. An unknown member leaves sid null,
                    // so the tap returns null further down.
                    IMChatGroupMemberInfo imChatGroupMemberInfo = imContact.mGroupMemberMap.get(groupMemberId);
                    sid = null != imChatGroupMemberInfo ? imChatGroupMemberInfo.sid : null;
                    String mGroupExtension = imContact.mGroupExtension;
                    if(!TextUtils.isEmpty(mGroupExtension)){
                        // The group extension is parsed with fastjson, and circleId comes from its
                        // "ringId" key. A missing key leaves circleId null.
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(mGroupExtension);
                        circleId = jsonObject.getString("ringId");
                    }
                    // 类型为 5 或 10 的群，只有群身份或成员身份为 1 时才可点击
                    if((imContact.groupType == 5 ||
                            imContact.groupType == 10)
                            && !(imContact.identity == 1
                            || (null != imChatGroupMemberInfo && imChatGroupMemberInfo.mIdentity == 1))){
                        enableClick = false;
                    }else{
                        enableClick = true;
                    }
                }

                // Both conditions must hold. A contact that is neither a chat contact nor a group
                // never gets a sid, so it always returns null.
                if (enableClick && !TextUtils.isEmpty(sid)) {
                    StringBuffer strBuffer = new StringBuffer();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if(isBuyer){
                        if(isPublicGroup){
                            // For example, circle "c1" and user "u1" give
                            // "...seller_profile?sourceType=2&showChat=1&circleId=c1&userId=u1".
                            strBuffer.append("weidianbuyer://wdb/seller_profile?sourceType=2&showChat=1");
                            strBuffer.append("&circleId=");
                            strBuffer.append(circleId);
                            strBuffer.append("&userId=");
                            strBuffer.append(sid);
                            IMChatGroupInfo imContact = (IMChatGroupInfo) contact;
                            Map map = new HashMap();
                            map.put("groupName", imContact.mName);
                            map.put("groupId", imContact.mId);
                            map.put("circleId", circleId);
                            map.put("ownerId", imContact.ownerShopId);
                            map.put("userId", sid);
                            // The public-group branch tracks "portrait_click" with group details
                            // and returns early, so it never sends the "msg_detail_icon" event
                            // below.
                            WDUT.trackClickEvent("portrait_click", map);
                            intent.setData(Uri.parse(strBuffer.toString()));
                            // The same link is both placed in the returned intent and opened right
                            // away through Nav. The intent is marked with
                            // "key_need_im_sdk_dispose" set to false.
                            intent.putExtra("key_need_im_sdk_dispose", false);
                            Nav.from(AppUtil.getAppContext())
                                    .toUri(strBuffer.toString());
                            return intent;
                        }else{
                            strBuffer.append("weidianbuyer://wdb/seller_profile?userId=");
                            strBuffer.append(sid);
                        }
                        intent.setData(Uri.parse(strBuffer.toString()));
                    }else{
                        strBuffer.append("weidianbuyer://wdb/person_feed_list?userId=");
                        strBuffer.append(sid);
                        intent.setData(Uri.parse(strBuffer.toString()));
                    }
                    // Other taps track "msg_detail_icon" with only the user id, then open the link
                    // through Nav just like the public-group branch.
                    Map map = new HashMap(1);
                    map.put("userId", sid);
                    WDUT.commitClickEvent("msg_detail_icon", map);

                    intent.putExtra("key_need_im_sdk_dispose", false);
                    Nav.from(AppUtil.getAppContext())
                            .toUri(strBuffer.toString());
                    return intent;
                } else {
                    return null;
                }
            }

            @Override
            public void startWebLinkClick(Bundle bundle) {
                // A non-empty product_id overrides the bundle's url with a goods-detail link. For
                // example, "p9" gives "...goods_detail?product_id=p9". The whole bundle is
                // forwarded as Nav extras.
                String url = bundle.getString("url");
                String productId = bundle.getString("product_id");
                if (!TextUtils.isEmpty(productId)) {
                    url = "weidianbuyer://wdb/goods_detail?product_id=" + productId;
                }
                Nav.from(Globals.getApplication())
                        .withExtras(bundle)
                        .toUri(url);

                // The click is tracked with the final url after any product override, wrapped in
                // an org.json object under "url".
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("url", url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WDUT.trackClickEvent("im_click", jsonObject);
            }

            @Override
            public void startPageByAlias(Context context, String alias, Map<String, Object> params) {
            }

            @Override
            public void openVideoServer(final String videoId, final String videoName, final String imgUrl, final String videoUrl, final String previewUrl, boolean success) {
                // A ready video URL is played at once. Otherwise a public URL is requested by
                // video id with scope "material", and the cover image is carried over to the
                // player.
                if (!TextUtils.isEmpty(videoUrl)) {
                    toVideoPage(videoUrl, imgUrl);
                } else {
                    Map<String, Object> params = new HashMap<>(2);
                    params.put("id", videoId);
                    params.put("scope", "material");
                    ThorManager.getInstance()
                            .getService(DiscountVideoService.class)
                            .getVideoPublicUrl(params, new ThorCallback<GetVideoUrlResponse>() {
                                @Override
                                public void onSuccess(ThorStatus thorStatus, GetVideoUrlResponse o) {
                                    GetVideoUrlResponse response = (GetVideoUrlResponse) o;
                                    handleVideoResponse(thorStatus, response);
                                }

                                public void handleVideoResponse(ThorStatus thorStatus, GetVideoUrlResponse response) {
                                    String playAddress = null;
                                    if (response != null && response.videos != null) {
                                        // f20 is preferred over f0. For example, f20 "" and f0
                                        // "u0" play "u0". If both are empty, or there is no
                                        // response, the play-failure toast is shown.
                                        if (!TextUtils.isEmpty(response.videos.f20)) {
                                            playAddress = response.videos.f20;
                                        } else if (!TextUtils.isEmpty(response.videos.f0)) {
                                            playAddress = response.videos.f0;
                                        }
                                    }
                                    if (!TextUtils.isEmpty(playAddress)) {
                                        toVideoPage(playAddress, imgUrl);
                                    } else {
                                        ToastUtils.show(Globals.getApplication(), "播放失败");
                                    }
                                }

                                @Override
                                public void onFailure(ThorException e) {
                                    // A request failure shows a network hint instead of the
                                    // play-failure toast.
                                    ToastUtils.show(Globals.getApplication(), "请检查网络后重试");
                                }
                            });
                }
            }

            @Override
            public boolean scanImageList(int i, ArrayList<ScanImageItem> arrayList) {
                return false;
            }
        };

        // Only the three-argument openChooser does any work. The two-argument one is empty, and
        // parseResult always returns an empty bundle.
        IMChatConfig.setChooseMediaListener(new IMChatConfig.ChooseMediaListener() {
            @Override
            public void openChooser(Activity activity, Bundle bundle) {

            }

            @Override
            public Bundle parseResult(Intent intent) {
                return new Bundle();
            }

            @Override
            public void openChooser(Activity activity, Bundle bundle, final IMChatConfig.ChooseResultListener callback) {
                // Missing keys fall back to images (type 0), a maximum of 9, and 9 remaining
                // slots.
                int chooseType = bundle.getInt("key_choose_type", 0);
                int maxCount = bundle.getInt("key_choose_max_count", 9);
                int residueCount = bundle.getInt("key_choose_residue_count", 9);
                Map params = new HashMap();

                ExtraCropModeParams modeParams = new ExtraCropModeParams();
                modeParams.setSingleTabIndex(1);
                modeParams.setCircleCrop(false);
                modeParams.setHasCrop(false);
                // Crop is turned off, and the crop settings are passed as a fastjson string under
                // "extraCrop".
                params.put("extraCrop", JSON.toJSONString(modeParams));

                final CreativeFacade creativeFacade = CreativeFacade.getInstance();
                WDMediaAssetType mediaAssetType;
                // Type 0 selects images and 1 selects videos. Any other value allows all media.
                if (chooseType == 0) {
                    mediaAssetType = WDMediaAssetType.IMAGE;
                } else if (chooseType == 1) {
                    mediaAssetType = WDMediaAssetType.VIDEO;
                } else {
                    mediaAssetType = WDMediaAssetType.ALL;
                }
                // The image limit is the smaller of remaining and maximum. With max 9 and
                // remaining 4 the limit is 4, and with remaining 12 it is 9. The record length is
                // 5*60 = 300.
                creativeFacade.startCreateFlow(creativeFacade.createBusinessConfig()
                        .setSelectMode(2)
                        .setEditNextText("添加")
                        .setMediaAssetType(mediaAssetType)
                        .setMaxImageCount(residueCount > maxCount ? maxCount : residueCount)
                        .setMaxRecordVideoLength(5 * 60)
                        .setMaxVideoFileSize(5120)
                        .setScope("im"));

                // addAssets is called after startCreateFlow on the same singleton. Result, failure
                // and cancel each call finishCreateFlow, so the flow is closed on every outcome.
                creativeFacade.addAssets(activity, mediaAssetType, params, new AssetsCallback() {
                    @Override
                    public void onResult(List<AssetInterface> assetList) {
                        List<String> resultList = new ArrayList<>();
                        for (AssetInterface asset : assetList) {
                            // Only thumbnail paths are returned, in the order the assets arrive.
                            String path = asset.getThumbnailImage();
                            resultList.add(path);
                        }
                        if (callback != null) {
                            callback.onResult(resultList);
                        }

                        CreativeFacade.getInstance().finishCreateFlow();
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        // On failure or cancel the chooser callback is never called, so the caller
                        // gets no result.
                        CreativeFacade.getInstance().finishCreateFlow();
                    }

                    @Override
                    public void onCancel() {
                        CreativeFacade.getInstance().finishCreateFlow();
                    }
                });
            }
        });
    }


    /**
     * Builds the full-screen video link and opens it through Nav from the application context.
     */
    private static void toVideoPage(String videoUrl, String imgUrl) {
        StringBuilder sb = new StringBuilder();
        try {
            // Both values are form-encoded in UTF-8 so they fit in the query, for example "a b/c"
            // becomes "a+b%2Fc". Any exception is ignored: a value encoded before the exception
            // stays encoded, and a later one stays raw.
            videoUrl = URLEncoder.encode(videoUrl, "utf-8");
            imgUrl = URLEncoder.encode(imgUrl, "utf-8");
        } catch (Exception e) {
            //ignore
        }
        sb.append("weidianbuyer://wdb/full_item_video?video_url=");
        sb.append(videoUrl);
        sb.append("&video_img=");
        sb.append(imgUrl);
        // Looping is turned off and restart is turned on for every video opened here.
        sb.append("&videoLoop=false&videoAlwaysRestart=true");
        Nav.from(Globals.getApplication())
                .toUri(sb.toString());
    }

    /**
     * 基础配置
     */
    private static void initBaseConfig(Application application){
        // Only debug builds compare the current environment with the stored "connect_type" (OnLine
        // 0, Pre 1, Daily 2). They switch the SDK only when the two differ. For example, env Pre
        // with stored 0 calls setSandbox. Other environments change nothing.
        if (BPluginDebugUtil.isDebug()) {
            IMHelper.getInstance()
                    .withContext(application);

            EnvController.Env env = EnvController.getInstance().getCurrentEnv();
            int connectId = IMUtils.getPreferenceEntry().getInt("connect_type", 0);
            switch (env)  {
                case OnLine:
                    if (connectId != 0) {
                        IMHelper.getInstance().setOnline(application);
                    }
                    break;
                case Pre:
                    if (connectId != 1) {
                        IMHelper.getInstance().setSandbox(application);
                    }
                    break;
                case Daily:
                    if (connectId != 2) {
                        IMHelper.getInstance().setDebug(application);
                    }
                    break;
            }
        }

        // Runs in every build, after any debug environment switch.
        IMHelper.getInstance().initContext(application);
        ExtensionConfigManager.getInstance().registerConfig(new IMAppConfig());

        IMChatConfig.mSupportAnonymousLogin = false;//是否允许匿名登录
        IMChatConfig.mSupportGroup = true;//是否开放群聊
        IMChatConfig.mStartWebLinkClickByApp = true;//由app接管H5链接的点击跳转
        // Vibration, pop-up and sound settings are read from IMNotifySetting once, at the time
        // initIM runs.
        IMChatConfig.mInnerNotificationVibrator = IMNotifySetting.getInstance().isVibratorEnable(application);//消息提示是否震动
        IMChatConfig.mInnerNotify = IMNotifySetting.getInstance().enablePop(application);//应用内消息通知
        IMChatConfig.mInnerNotificationSound = IMNotifySetting.getInstance().isSoundEnable(application);//消息提示音是否开启
        IMChatConfig.mSupportRecentContactFragmentNotify = false;
        IMChatConfig.mSupportInnerNotify = true;//是否开启内部消息

        IMChatConfig.mGroupOwnerLabel = "https://img.cdn.example/img-0f4f00000173381c42150a2166a4-unadjust_72_36.png?w=72&h=36";
        IMChatConfig.mGroupAdminLabel = "https://img.cdn.example/img-5b7900000173381c5d830a2064e0-unadjust_101_36.png?w=101&h=36";
        IMChatConfig.mToolbarCenterTitle = true;//标题居中
        IMChatConfig.mSearchEmptyIcon = R.drawable.wdb_no_data;
        IMChatConfig.mSearchEmptyTip = "无内容";
    }

    /**
     * Delegates to IMUtils so callers can listen for the kicked-out action without using the SDK
     * util class directly.
     */
    public static final String getKickedOutAction(Context context) {
        return IMUtils.ActionUtil.getKickedOutAction(context);
    }

    public static void imLogin(boolean enableProxy, IMContactManager.IUnreadCountChangeListener listener){
        String userId = "", duid = "", uss = "", token = "";
        AuthorityManager.FenvolinUserInfo fenvolinUserInfo = AuthorityManager.getFenvolinUserInfo(Globals.getApplication());
        // Credentials are taken only when both userId and uss are non-empty. Otherwise all four
        // values stay empty strings for the login call. token and duid are copied as stored.
        if ((fenvolinUserInfo != null)
                && (fenvolinUserInfo.loginResponse != null)
                && (!TextUtils.isEmpty(fenvolinUserInfo.loginResponse.userId))
                && (!TextUtils.isEmpty(fenvolinUserInfo.loginResponse.uss))) {
            userId = fenvolinUserInfo.loginResponse.userId;
            uss = fenvolinUserInfo.loginResponse.uss;
            token = fenvolinUserInfo.loginResponse.token;
            duid = fenvolinUserInfo.loginResponse.duid;
        }
        IMSessionManager.getInstance()
                .login(IMConstants.LoginUserType.USER_TYPE_BUYERS, userId, duid, uss, token, enableProxy);
        // The listener is added on every imLogin call, after the login request has been sent.
        IMContactManager.addUnreadCountChangeListener(listener);
    }

    public static void imLogout() {
        // Logout goes through IMHelper only when ConnectHelper reports an active IM login.
        // Otherwise nothing happens.
        if(ConnectHelper.getInstance().isIMLogin()) {
            IMHelper.getInstance().logout();
        }
    }

}
