/*
 * Posts, tracks and cancels system notifications for incoming chat messages, and on Android 8.0
 * and later checks that the chat and group notification channels are not switched off.
 * notifyReceiveNewMsg picks the message from its conversation and applies its filters: the
 * strong/weak flag, do-not-disturb, the installed-package check, and self or child-service
 * senders. It then offers the message to innerNotify's in-app bar and posts a system notification
 * only when that declines. Each posted id is appended to a comma-separated list in preferences and
 * mapped to its chat type in memory, and the cancel methods read that list to cancel and trim. The
 * notify and cancel methods are synchronized on the single instance because they share the map,
 * the stored list and mLastMsgTime.
 */
package com.fenvolin.lib.im.notify;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.db.CPAuthorityHelper;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.group.IMGroupAtStatus;
import com.fenvolin.lib.im.ui.IMChatDialogActivity;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Rom;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class IMNotifier {

    private Logger logger = IMUtils.getDefaultLogger();

    private static IMNotifier mInstance;
    /**
     * Maps a posted notification id to the chat type it was posted for, which cancelIMNotification
     * uses to pick the ids of one type. It lives only in memory while the id list persists in
     * preferences. A repeat post of an id already in the stored list does not put it back here, so
     * after a new process such ids have no entry.
     */
    private Map<Integer,Integer> mNotifyKeyMap = new HashMap<Integer,Integer>();
    private NotificationManager mNotificationManager;
    /**
     * Time of the last system notification posted; notifyReceiveNewMsg clears the default sound
     * and vibration for a post within 2000 ms of it.
     */
    private long mLastMsgTime;
    /**
     * Preference key of the id list, stored as ids each followed by a comma, e.g. "1569,-42,";
     * every search below prefixes a comma and relies on that trailing comma to match whole ids.
     */
    private final static String NOTIFY_ID_SAVE_KEY = "notify_id_save_key";

    private static final String NOTIFY_CHANNELGROUP_ID = "com_fenvolin_weishop_lib_im_channelgroup";
    private static final String NOTIFY_CHANNELGROUP_NAME = "消息";
    private static final String NOTIFY_CHANNEL_CHAT_ID = "com_fenvolin_weishop_lib_im_channel_chat";
    private static final String NOTIFY_CHANNEL_CHAT_NAME = "消息";
    private static final String NOTIFY_CHANNEL_GROUP_ID = "com_fenvolin_weishop_lib_im_channel_group";
    private static final String NOTIFY_CHANNEL_GROUP_NAME = "群消息";
    /**
     * Preference key holding when checkChannelStatus showed its dialog; it stays unset or 0 until
     * the dialog has been shown once.
     */
    private final static String KEY_LAST_CHECK_TIME = "im_notify_channel_status_last_check_time";

    /**
     * Lazily creates the single instance; synchronized so two first callers cannot build two.
     */
    public static synchronized IMNotifier getInstance() {
        if(mInstance == null) {
            mInstance = new IMNotifier();
        }
        return mInstance;
    }

    /**
     * Fetches the NotificationManager only when the application context already exists; otherwise
     * it stays null until a public method fetches it.
     */
    private IMNotifier() {
        Context context = IMHelper.getInstance().getAppContext();
        if (context != null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /*
     * notify message manager
     */

    //init notify channel
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initNotifyChannel(Context context,int chatType) {
        // Always creates the shared channel group, then only the channel for the given chat type:
        // 0 the chat channel, 1 the group channel; any other value creates only the group.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannelGroup(context, NOTIFY_CHANNELGROUP_ID, NOTIFY_CHANNELGROUP_NAME);
            if (chatType == 0){
                createNotificationChannel(context, NOTIFY_CHANNELGROUP_ID, NOTIFY_CHANNEL_CHAT_ID, NOTIFY_CHANNEL_CHAT_NAME);
            }else if (chatType == 1){
                createNotificationChannel(context, NOTIFY_CHANNELGROUP_ID, NOTIFY_CHANNEL_GROUP_ID, NOTIFY_CHANNEL_GROUP_NAME);
            }
        }
    }

    // create notify channelGroup
    @RequiresApi(api = Build.VERSION_CODES.O)
    public  void createNotificationChannelGroup (Context context, String groupId, String name){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The single group is wrapped in a list for createNotificationChannelGroups; creating
            // a group with an id that already exists updates its name instead of adding a second
            // group.
            ArrayList<NotificationChannelGroup> list = new ArrayList<NotificationChannelGroup>();
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(groupId,name);
            list.add(notificationChannelGroup);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannelGroups(list);
            }
        }
    }

    // create notify channel under the channlegroup
    @RequiresApi(api = Build.VERSION_CODES.O)
    public  void createNotificationChannel (Context context, String groupId, String id, String name){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Importance, sound, vibration and bypass settings apply only when the channel id is
            // new; Android keeps the settings of an existing channel, so later changes to the
            // configured sounds do not reach a channel already created.
            NotificationChannel channel = new NotificationChannel(id, name, android.app.NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); //Surface lock screen
            channel.setBypassDnd(true);//bypass DND（Do not disturb）
            channel.setGroup(groupId);
            channel.setDescription(name);
            // The group channel takes the group sound and any other id the chat sound; with no
            // configured sound the channel keeps the system default.
            if (Objects.equals(id, NOTIFY_CHANNEL_GROUP_ID)) {
                if (IMChatConfig.mNotificationGroupSound != null) {
                    channel.setSound(IMChatConfig.mNotificationGroupSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }
            } else {
                if (IMChatConfig.mNotificationSound != null) {
                    channel.setSound(IMChatConfig.mNotificationSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }
            }
            channel.enableVibration(true);
            // No delay, then 200 ms of vibration.
            channel.setVibrationPattern(new long[]{0, 200});
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void deleteNotificationChannel(String channel_id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the field directly, so it depends on mNotificationManager having been set by
            // the constructor or a public method.
            mNotificationManager.deleteNotificationChannel(channel_id);
        }
    }

    // get IMChannelId
    private String getIMChannelId(int chatType) {
        // Below Android 8.0 there are no channels and null is returned; any chatType other than 0
        // maps to the group channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return chatType == 0 ? NOTIFY_CHANNEL_CHAT_ID : NOTIFY_CHANNEL_GROUP_ID;
        } else {
            return null;
        }
    }

    /**
     * 收到新消息后的提醒
     * @param msgId
     * @param toUserid
     */
    public synchronized void notifyReceiveNewMsg(long msgId,long toUserid, int chatType) {
        Context context = IMHelper.getInstance().getAppContext();
        if (context == null) return;
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        boolean isSpecialMsg = false;//@all消息或者被@的消息
        // Without a conversation, or without a message found in it, the block below is skipped and
        // nothing is posted.
        IMConversation conv = IMConversationManager.getConversation(toUserid, chatType);
        IMMessage msg = null;
        if(conv != null) {
            msg = conv.getLastMsg();
            // msgId 0 means use the last message; otherwise the last message is used only when its
            // id matches, else the message is searched in the conversation, and a failed search
            // leaves msg null.
            if (msgId != 0 && msg != null && msg.mMsgID != msgId){
                msg = conv.findMessage(msgId);
            }
            // Only incoming group messages (direction 2) are checked for @ marks: the @all flag or
            // a nonzero at state read from the message user data makes them special. A parse
            // failure leaves atState at 0.
            if (chatType == 1 && msg != null && msg.mMsgDirect == 2) {
                int atState = 0;
                try {
                    JSONObject userData = new JSONObject(msg.mUserData);
                    atState = IMGroupAtStatus.parseAtTagFromMessage(msg, userData);
                }catch (Exception ignore) {
                    logger.w("");
                }
                if (msg.mGroupAllFlag || atState != 0) {
                    isSpecialMsg =true;
                }
            }
        }

        if(conv != null && msg != null) {
            // mStrongWeakNotify 2 forces the special path and 1 drops the message silently; other
            // values keep the decision made above.
            if (msg.mStrongWeakNotify == 2) {
                isSpecialMsg = true;
            }else if (msg.mStrongWeakNotify == 1){
                return;
            }

            //check if disturb
            IMContact contactWithConfig = IMContactManager.getContact(toUserid, chatType);
            // Do-not-disturb on the contact suppresses ordinary messages only; special ones still
            // alert.
            if (contactWithConfig != null) {
                if(contactWithConfig.mChatConfig != null && contactWithConfig.mChatConfig.isDisturb && !isSpecialMsg) {
                    IMLogger.d("receive new message but disturb");
                    return;
                }
            }

            // Special messages skip this check and shouldIgnore, so they are not dropped even when
            // the sender is the current user or the child service shop.
            if (!isSpecialMsg && shouldIgnoreNofication(IMHelper.getInstance().getAppContext())){//装了微点，直接屏蔽消息提醒
                IMLogger.d("Because users install the qualator so ignore this message reminder");
                return;
            }
            if(!isSpecialMsg && shouldIgnore(msg)) return;

            // send innerNotify
            boolean isInnerNotified = innerNotify(context, msg, conv.getParticipant());
            // already handled by the inner notify
            if(isInnerNotified) return;

            // The ticker is the participant name, a colon and the message summary, e.g.
            // "name:summary"; this point is reached only when innerNotify returned false.
            String trickerText = conv.mParticipant.getName() + ":" + msg.mMsgContent.getSummary();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel group and the channel for this chat type are created before the
                // builder refers to the channel id; creating them again on each message only
                // updates names.
                initNotifyChannel(context,chatType);
            }

            NotificationCompat.Builder notification;
            String qualatorPackage = "com.fenvolin.weishop";
            // Inside the package named in qualatorPackage the builder gets no channel id. Elsewhere
            // getIMChannelId supplies it, and it is null below O.
            if (qualatorPackage.equals(context.getPackageName())){
                notification = new  NotificationCompat.Builder(context);
            }else {
                notification = new  NotificationCompat.Builder(context,getIMChannelId(chatType));
            }
            notification.setWhen(System.currentTimeMillis());
            notification.setTicker(trickerText);
            // Starts with default vibration only; the sound branch below either sets a custom
            // sound or widens the defaults to vibration plus the default sound.
            notification.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            notification.setAutoCancel(true);
           // With a configured small icon the app icon becomes the large icon, and a decode
           // failure leaves no large icon; without one the app icon is the small icon.
           if(IMChatConfig.mNotificationIcon != 0) {
                notification.setSmallIcon(IMChatConfig.mNotificationIcon);
                try {
                    Bitmap b = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
                    notification.setLargeIcon(b);
                } catch (Exception e) {

                }
            } else {
                notification.setSmallIcon(context.getApplicationInfo().icon);
            }
            if (chatType == 1) {
                if (IMChatConfig.mNotificationGroupSound != null) {
                    notification.setSound(IMChatConfig.mNotificationGroupSound);
                } else{
                    notification.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_SOUND);
                }
            } else {
                if(IMChatConfig.mNotificationSound != null) {
                    notification.setSound(IMChatConfig.mNotificationSound);
                } else {
                    notification.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_SOUND);
                }
            }
            // Within 2000 ms of the previous post the default sound and vibration flags are
            // cleared so a burst alerts once: a post 1500 ms after the last is quiet by default,
            // one 2500 ms after is not. Math.abs also treats a clock set backwards as close. A
            // custom sound set above is kept, and from Android 8.0 the channel settings govern.
            if(Math.abs(System.currentTimeMillis() - mLastMsgTime) < 2000) {
                //ignore the default value
                notification.setDefaults(0);
            }
            // A prefix such as "[3条]" is added only when more than one message is unread; incoming
            // group messages then append the sender's member name and a full-width colon.
            String countString = "";
            if(conv.getUnreadCount() > 1) {
               countString = "[" + conv.getUnreadCount() + "条]";
            }
            if (chatType == 1 && msg != null && msg.mMsgDirect == 2){
                IMChatGroupMemberInfo groupMemberInfo = IMChatGroupManager.getInstance().getGroupMemberInfo(msg.mToContact.mId, msg.mFromContact.mId);
                String mGroupMemberName = "";
                if (groupMemberInfo != null){
                    mGroupMemberName = groupMemberInfo.getName();
                }
                if (!TextUtils.isEmpty(mGroupMemberName)) {
                    countString = countString + mGroupMemberName + "：";
                }
            }
            // Type 3 messages drop the whole prefix, unread count and member name alike.
            if (msg.mMsgType == 3){
                countString = "";
            }
            // msgType differs from chatType only for chat type 0 with peer id 100, which is passed
            // on as 1; it chooses the click intent and fills key_message_type.
            int msgType = chatType;
            if (chatType == 0 && toUserid == 100){
                msgType = 1;
            }
            // The extras are added to whatever intent getPengdingIntent returns, including one
            // supplied by the callback.
            Intent notificationIntent = getPengdingIntent(context, toUserid, msgType, conv.getParticipant().getContactType());
            notificationIntent.putExtra("key_to_userid", toUserid);
            notificationIntent.putExtra("key_chat_type", chatType);
            notificationIntent.putExtra("key_message_type", msgType);
            notificationIntent.putExtra("key_title", conv.mParticipant.getName());
            PendingIntent contentIntent;
            // The request code is the peer id cut to an int; with FLAG_UPDATE_CURRENT a later
            // notification for the same peer replaces the extras of the matching pending intent
            // instead of making a new one.
            if(IMChatConfig.mStartActivityByBroadcast) {
                contentIntent = PendingIntent.getBroadcast(context, (int)toUserid, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(context, (int)toUserid, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            notification.setContentTitle(conv.mParticipant.getName());
            notification.setContentText(countString + msg.mMsgContent.getSummary());
            notification.setContentIntent(contentIntent);
            // The id is the hash of the peer id's decimal text, so each new message replaces the
            // peer's previous notification; e.g. peer 12 gives "12".hashCode() = 49*31+50 = 1569.
            // The chat type is not part of the id, and two peers can share one.
            int notifyId = String.valueOf(toUserid).hashCode();
            mNotificationManager.notify(notifyId, notification.build());
            // A missing list, or one longer than 100*1024 characters, starts over with an empty
            // list and an empty map, so every id recorded until then is no longer tracked.
            String mNotifyIdsString = IMUtils.getPreferenceEntry().getString(NOTIFY_ID_SAVE_KEY);
            if (mNotifyIdsString == null){
                mNotifyIdsString = "";
                mNotifyKeyMap.clear();
            }
            int length = mNotifyIdsString.length();
            if (length > 100 * 1024){
                mNotifyIdsString = "";
                mNotifyKeyMap.clear();
            }
            // The leading comma on both sides keeps 69 from matching inside "1569,"; the id is
            // appended and mapped only when absent, so the map keeps the chat type of its first
            // post.
            if (!("," + mNotifyIdsString).contains("," + notifyId + ",")){
                String mNotifyIdsStringNew = mNotifyIdsString + notifyId + ",";
                IMUtils.getPreferenceEntry().putString(NOTIFY_ID_SAVE_KEY, mNotifyIdsStringNew);
                mNotifyKeyMap.put(notifyId, chatType);
            }
            // Set only after a system post, so filtered messages and in-app bars do not start the
            // 2000 ms quiet window.
            mLastMsgTime = System.currentTimeMillis();

            //broadcast the new message notification
            Intent notifyBroadIntent = new Intent(IMUtils.ActionUtil.getNotifyNewMessageAction(context));
            // Tells receivers of the app-specific new-message action that a system notification
            // was posted; not sent when innerNotify handled the message or a filter returned
            // early.
            AppUtils.sendBroadcast(context,notifyBroadIntent);

        }
    }

    /**
     * Shows an in-app message bar only when inner notify is enabled, the app is in the foreground
     * and an activity is resumed; true tells notifyReceiveNewMsg the message is handled. The conv
     * parameter is the participant contact, not a conversation.
     */
    public boolean innerNotify(Context context, IMMessage msg, IMContact conv) {
        if(!IMChatConfig.mSupportInnerNotify) {
            return false;
        }

        ActivityTracker background = ActivityTracker.instance;
        boolean inBackRunning = background.isInBackground(context);
        //is running in background, so we could not innerNotify
        if (inBackRunning) {
            return false;
        }

        Activity activity = background.getResumedActivity();
        if(activity == null) {
            //no activity is running
            return false;
        }

        // Type 3 messages never show a bar: any show type other than 103 returns true and so
        // suppresses the system notification as well, while 103 returns false and falls through to
        // it.
        if(msg.mMsgType == 3)
        {
            return msg.getShowType() != 103;
        } else {
            //we should show notification
            String fromName = conv.getName();
            String url = conv.mHeadUrl;
            // Contact types 0 and 3 get the chat dialog activity as click target and the chat or
            // group sound. Other types take the callback's customized intent, which stays null
            // without a callback, and the chat sound even when that is null.
            boolean isImMessage = (conv.getContactType() == 0 || conv.getContactType() == 3);
            // Starts from the system default notification sound; configured sounds replace it, and
            // mInnerNotificationSound false silences it.
            Uri ringToneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            Intent broadcastIntent = null;
            if(isImMessage) {
                int chatType = msg.mChatType;
                if (chatType == 1) {
                    if (IMChatConfig.mNotificationGroupSound != null) {
                        ringToneUri = IMChatConfig.mNotificationGroupSound;
                    }
                }else {
                    if (IMChatConfig.mNotificationSound != null) {
                        ringToneUri = IMChatConfig.mNotificationSound;
                    }
                }

                broadcastIntent = new Intent(context, IMChatDialogActivity.class);
                broadcastIntent.putExtra("key_to_userid", conv.mId);
                broadcastIntent.putExtra("key_chat_type", chatType);
                broadcastIntent.putExtra("key_title", fromName);
            } else {
                if (IMChatConfig.mOnCustomIntentCallback != null){
                    broadcastIntent = IMChatConfig.mOnCustomIntentCallback.notificationCustomizedClickIntent(conv.getContactType(), conv.mId);
                }
                ringToneUri = IMChatConfig.mNotificationSound;
            }

            if(!IMChatConfig.mInnerNotificationSound) {
                ringToneUri = null;
            }

            String content = msg.mMsgContent.getSummary();
            // Incoming group messages get the member name prefixed, as the system notification
            // does.
            if (msg.mChatType == 1 && msg != null && msg.mMsgDirect == 2) {
                IMChatGroupMemberInfo groupMemberInfo = IMChatGroupManager.getInstance().getGroupMemberInfo(msg.mToContact.mId, msg.mFromContact.mId);
                String mGroupMemberName = "";
                if (groupMemberInfo != null) {
                    mGroupMemberName = groupMemberInfo.getName();
                }
                if (!TextUtils.isEmpty(mGroupMemberName)) {
                    content = mGroupMemberName + "：" + content;
                }
            }
            // The bean gathers the values that are then copied into the bar config;
            // MessageBarManager.show's result is returned, so a bar that is not shown falls back
            // to the system notification.
            MessageBean.Builder tb = new MessageBean.Builder();
            tb.setTitle(fromName)
                    .setContent(content)
                    .setSound(ringToneUri)
                    .isIMMessage(isImMessage)
                    .setImage(url)
                    .setClickBroad(broadcastIntent)
                    .vibrator(IMChatConfig.mInnerNotificationVibrator)
                    .showNotify(IMChatConfig.mInnerNotify)
                    .setTime(msg.mMsgTime);
            MessageBean bean = tb.build();
            return MessageBarManager.show(context, new MessageBarConfig.MessageBarConfigBuilder().withAvatarUrl(bean.image)
                    .withTitle(bean.title).withContent(bean.content).withIntent(bean.clickIntent).withTime(bean.time)
                    .withVibrate(bean.vibrator).withShowOverlay(bean.showNotify).withSoundUri(bean.sound).build());
        }
    }

    /**
     * A null message, one flagged to skip notification, one sent by the current user, or, when
     * isChildCustomService() is true, one from getChildServiceShopId(), gets no notification.
     */
    private boolean shouldIgnore(IMMessage msg) {
        //ignore the message
        return msg == null ||
                msg.mIgnoreNotifiaction ||
                //msg from self
                msg.mFromContact.mId == IMSessionManager.getInstance().getCurrentUid() ||
                //child customService
                (IMSessionManager.getInstance().isChildCustomService() && msg.mFromContact.mId == IMSessionManager.getInstance().getChildServiceShopId());
    }

    /**
     * 取消im消息提醒
     */
    public synchronized void cancelIMNotification(int type) {
        // Cancels the stored notifications whose recorded chat type equals type and removes them
        // from the list; ids with no map entry or another type stay listed and stay showing.
        Context context = IMHelper.getInstance().getAppContext();
        if(context ==  null) return;
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        String mNotifyIdsString = IMUtils.getPreferenceEntry().getString(NOTIFY_ID_SAVE_KEY);
        if (TextUtils.isEmpty(mNotifyIdsString)){
            return;
        }
        String[] split = mNotifyIdsString.split(",");
        if (split == null || split.length == 0){
            return;
        }
        String mNotifyIdsStringTemp = mNotifyIdsString;
        // At most the first 1000 entries are examined per call; later ones wait for another call.
        int length = split.length;
        int clearSize = 1000;
        int realLength = length > clearSize ? clearSize : length;
        for (int i = 0; i < realLength; i ++){
            try {
                int tmpNotifyId = Integer.parseInt(split[i]);
                Integer tmpValue = mNotifyKeyMap.get(tmpNotifyId);
                if (tmpValue == null || tmpValue != type){
                    continue;
                }
                mNotificationManager.cancel(tmpNotifyId);
                mNotifyKeyMap.remove(tmpNotifyId);
                String tmpNotifyIdStr = tmpNotifyId + ",";
                // The search runs on the list with a leading comma, and that one extra character
                // makes the found index equal the id's start in the plain list: in "12,34,"
                // searching ",34," in ",12,34," gives 3, where 34 starts, leaving "12,".
                int postion = ("," + mNotifyIdsStringTemp).indexOf("," + tmpNotifyIdStr);
                String preStr = mNotifyIdsStringTemp.substring(0, postion);
                String postStr = mNotifyIdsStringTemp.substring(postion + tmpNotifyIdStr.length(), mNotifyIdsStringTemp.length());
                mNotifyIdsStringTemp = preStr + postStr;
            }catch (Exception ignore){
                // A failed parse or edit skips only that entry; the list built so far is still
                // saved after the loop.
                IMLogger.d("cancel IM notify exception:" + ignore.getMessage());
            }
        }
        IMUtils.getPreferenceEntry().putString(NOTIFY_ID_SAVE_KEY, mNotifyIdsStringTemp);
    }

    /**
     * cancel all im notification
     */
    public synchronized void cancelAllIMNotification() {
        // Cancels up to the first 1000 stored ids whatever their chat type, then empties the
        // stored list in every case, so ids beyond the first 1000 leave the list without being
        // cancelled.
        Context context = IMHelper.getInstance().getAppContext();
        if(context ==  null) return;
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        String mNotifyIdsString = IMUtils.getPreferenceEntry().getString(NOTIFY_ID_SAVE_KEY);
        if (TextUtils.isEmpty(mNotifyIdsString)){
            return;
        }
        String[] split = mNotifyIdsString.split(",");
        if (split == null || split.length == 0){
            return;
        }
        int length = split.length;
        int clearSize = 1000;
        int realLength = length > clearSize ? clearSize : length;
        for (int i = 0; i < realLength; i ++){
            try {
                int tmpNotifyId = Integer.parseInt(split[i]);
                mNotificationManager.cancel(tmpNotifyId);
                mNotifyKeyMap.remove(tmpNotifyId);
            }catch (Exception ignore){
                IMLogger.d("cancelAllIMNotification exception:" + ignore.getMessage());
            }
        }
        IMUtils.getPreferenceEntry().putString(NOTIFY_ID_SAVE_KEY, "");
    }

    /**
     * 取消聊天聚合通知
     * @param toUserid
     */
    public synchronized void cancelNotification(long toUserid) {
        // Cancels one peer's notification with the same hash as notifyReceiveNewMsg and removes
        // its id from the list with the same leading-comma search; the cancel runs even when the
        // id is not listed.
        Context context = IMHelper.getInstance().getAppContext();
        if(context ==  null) return;
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        try {
            int notifyId = String.valueOf(toUserid).hashCode();
            String mNotifyIdsString = IMUtils.getPreferenceEntry().getString(NOTIFY_ID_SAVE_KEY);
            if (mNotifyIdsString == null){
                mNotifyIdsString = "";
            }
            String tmpNotifyId = notifyId + ",";
            if (("," + mNotifyIdsString).contains("," + tmpNotifyId)){
                int postion = ("," + mNotifyIdsString).indexOf("," + tmpNotifyId);
                String preStr = mNotifyIdsString.substring(0, postion);
                String postStr = mNotifyIdsString.substring(postion + tmpNotifyId.length(), mNotifyIdsString.length());
                String mNotifyIdsStringNew = preStr + postStr;
                IMUtils.getPreferenceEntry().putString(NOTIFY_ID_SAVE_KEY, mNotifyIdsStringNew);
            }
            mNotificationManager.cancel(notifyId);
            mNotifyKeyMap.remove(notifyId);
        }catch (Exception ignore){
            IMLogger.d("cancel Notification exception:" + ignore.getMessage());
        }
    }

    /**
     * A registered callback picks the click intent: chat intents for contact types 0 and 3,
     * customized intents for others. When it is absent or returns null, a default intent for the
     * chat-list action marked key_from_push is built, with FLAG_ACTIVITY_CLEAR_TOP only when it
     * will be started as an activity rather than sent as a broadcast.
     */
    private Intent getPengdingIntent(Context context, long toUserid, int chatType, int contactType) {
        Intent notificationIntent = null;
        if (IMChatConfig.mOnCustomIntentCallback != null){
            boolean isImMessage = (contactType == 0 || contactType == 3);
            if (isImMessage) {
                notificationIntent = IMChatConfig.mOnCustomIntentCallback.notificationClickIntent(toUserid, chatType);
            } else {
                notificationIntent = IMChatConfig.mOnCustomIntentCallback.notificationCustomizedClickIntent(contactType, toUserid);
            }
        }
        if (notificationIntent == null) {
            notificationIntent = new Intent();
            notificationIntent.setAction(IMUtils.ActionUtil.getStartChatListAction(context));

            notificationIntent.putExtra("key_from_push", true);
            if(!IMChatConfig.mStartActivityByBroadcast) {
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        return notificationIntent;
    }

    /**
     * Decides from the package named in mQualatorPackage whether ordinary notifications are left
     * to it: never inside that package itself or when it is not installed, always when its version
     * code is below 5450, and from 5450 on only when the uid it stored in the system property
     * decrypts to the current uid.
     */
    private boolean shouldIgnoreNofication(Context context){
        String mQualatorPackage = "com.fenvolin.weishop";
        if (mQualatorPackage.equals(context.getPackageName())){
            return false;
        }
        int qualatorVersionCode = getQualatorVersionCode(context);
        // getQualatorVersionCode returns 0 when the package is not installed. The encrypted empty
        // uid is written once per instance. hasSetWeishioUidNull goes back to false whenever a
        // non-empty uid is read, so a later uninstall writes it again.
        if (qualatorVersionCode == 0){//未安装微点
            if (!hasSetWeishioUidNull) {
                //未安装微点时，将微点uid置空
                IMUtils.setSystemProperty(context.getContentResolver(),
                        "weishop_encrypt_uid", CPAuthorityHelper.encryptUid(context, ""));
                hasSetWeishioUidNull = true;
            }
            return false;
        }else if (qualatorVersionCode < 5450){//安装微点但是小于5.4.5
            return true;
        }else {//安装微点5.4.5及以上的版本
            String qualatorUID = IMUtils.getSystemProperty(context.getContentResolver(), "weishop_encrypt_uid");
            if (!TextUtils.isEmpty(qualatorUID)){
                qualatorUID = CPAuthorityHelper.decryptUid(context, qualatorUID);
                hasSetWeishioUidNull = false;
            }
            if (qualatorVersionCode >= 5450 && ("" + IMSessionManager.getInstance().getCurrentUid()).equals(qualatorUID)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the installed version code of that package, or 0 when the package manager cannot
     * find it, which callers read as not installed.
     */
    private static int getQualatorVersionCode(Context context) {
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo("com.fenvolin.weishop", 0);
            versionCode = info.versionCode;
        }catch (PackageManager.NameNotFoundException e){
        }
        return versionCode;
    }

    /**
     * Kept per instance and not persisted, so each new process writes the empty uid once more
     * while the package is absent.
     */
    private boolean hasSetWeishioUidNull = false;

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void checkChannelStatus(Activity activity)
    {
        String mQualatorPackage = "com.fenvolin.weishop";
        if (mQualatorPackage.equals(activity.getPackageName())){
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            //android 8.0以上才有的功能
            return;
        }

        if (activity == null)
            return;

        // The check runs only while the stored time is unset or 0, and the time is written only
        // when the dialog is shown, so the dialog appears at most once while checks repeat as long
        // as both channels stay enabled.
        long lastCheckTime = IMUtils.getPreferenceEntry().getLong(KEY_LAST_CHECK_TIME);

        if (lastCheckTime <= 0){ //dialog not shown yet
            // Both channels are created first so the lookups below find them; an existing channel
            // keeps the importance the user set, which is what the check reads.
            initNotifyChannel(activity, 0);
            initNotifyChannel(activity, 1);
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String chatChannleId = getIMChannelId(0);
            String groupChannleId = getIMChannelId(1);
            if (!TextUtils.isEmpty(chatChannleId) && !TextUtils.isEmpty(groupChannleId)){
                NotificationChannel chatChannel = mNotificationManager.getNotificationChannel(chatChannleId);
                NotificationChannel groupChannle = mNotificationManager.getNotificationChannel(groupChannleId);

                // A channel counts as disabled only at IMPORTANCE_NONE; a channel the lookup
                // cannot find counts as enabled.
                boolean isChatEnable = channelEnable(chatChannel);
                boolean isGroupEnable = channelEnable(groupChannle);

                // One disabled channel is enough to show the dialog and record the time, which
                // ends further checks.
                if (!isChatEnable || !isGroupEnable){
                    showNotifyChannelClosedDialog(activity);
                    IMUtils.getPreferenceEntry().putLong(KEY_LAST_CHECK_TIME, System.currentTimeMillis());
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean channelEnable(NotificationChannel channel){
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    /**
     * Needs a context that can host a dialog, and checkChannelStatus passes its activity. When
     * Rom.isMiui() is true the dialog only asks the user to open system settings; otherwise its
     * positive button opens the app's notification settings page.
     */
    private void showNotifyChannelClosedDialog(final Context context){
        CustomDialog dialog = new CustomDialog(context);
        if(Rom.isMiui()){
            dialog.setMessage("通知栏消息提醒已经关闭，请在系统设置中打开，否则会影响到您的聊天消息接收");
            dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            dialog.setMessage("通知栏消息提醒功能已经关闭，会影响到您的聊天消息接收，立即打开？");
            dialog.setPositiveButton("打开", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent();
                        // The literal action and extra are the platform's app notification
                        // settings action and package extra; if starting it throws, the error is
                        // ignored and the dialog still closes.
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                        context.startActivity(intent);
                    } catch (Exception e) {

                    }
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
}
