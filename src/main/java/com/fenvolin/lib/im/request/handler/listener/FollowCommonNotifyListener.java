package com.fenvolin.lib.im.request.handler.listener;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMRecentContact;
import com.fenvolin.lib.im.IMRecentContactManager;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.connect.PacketListener;
import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.SqlCommandHandler;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.wire.follow.CFollowCommonNotify;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches generic contact and group notifications by op_type. For the group ops, uid carries
 * the group id passed on as gid.
 */
public class FollowCommonNotifyListener implements PacketListener {

    //添加，删除朋友
    private static final int OP_TYPE_FRIEND = 1;//朋友关系
    private static final int OP_FRIEND_VALUE_DEL = 0;//删除朋友
    private static final int OP_FRIEND_VALUE_ADD = 1;//添加朋友
    //清空未读消息
    private static final int OP_TYPE_CLEAR_UNREAD = 2; //清空未读
    //后台下发命令: value 为命令 id, msg_data 为命令 json
    private static final int OP_TYPE_COMMAND = 3;

    //自定义类型联系人
    private static final int OP_TYPE_CUSTOM_CONTACT = 5; //自定义类型联系人

    //群操作相关
    private static final int OP_TYPE_GROUP_SPEAK_MEMBER_BANNED = 100;// 群成员-发言禁言源类型

    /**
     * Handled like 100, but broadcast with speak_type 1 and no ban time.
     */
    private static final int OP_TYPE_GROUP_SPEAK_BANNED = 102;
    //群消息免打扰
    public static final int OP_TYPE_GROUP_MESSAGE_DISTURB = 101;

    /**
     * 移出群之后通知
     */
    public static final int OP_TYPE_GROUP_EXIT_GROUP = 103;
    /**
     * 群信息（名称、公告、头像）变化通知
     */
    public static final int OP_TYPE_GROUP_INFO_CHANGE = 104;
    /**
     * 被推荐进新的群的通知
     */
    public static final int OP_TYPE_GROUP_ADD_GROUP = 105;
    /**
     * 成员身份改变的通知
     */
    public static final int OP_TYPE_GROUP_MEMBER_IDENTIFY_CHANGE = 106;
    /**
     * 头像变化通知
     */
    public static final int OP_TYPE_GROUP_HEADER_CHANGE = 108;
    /**
     * 清空未读
     */
    public static final int OP_TYPE_GROUP_CLEAR_UNREAD = 109;


    @Override
    public void processPacket(Packet packet) throws IOException {
        IMLogger.contact("has receive change contact op");
        CFollowCommonNotify commonNotify = CFollowCommonNotify.ADAPTER.decode(packet.mContent);
        long uid = IMUtils.convertLong(commonNotify.uid);
        int opType = IMUtils.convertInteger(commonNotify.op_type);
        int value = IMUtils.convertInteger(commonNotify.value);
        String msgData = commonNotify.msg_data;
        IMLogger.group("common notify uid:["+uid+"]-opType:["+opType+"]-value:["+value+"]-msgData:"+msgData);
        // Notifications whose uid is 0 or negative are dropped entirely.
        if(uid > 0){
            if(opType == OP_TYPE_FRIEND){
                IMContact contact = IMContactManager.getContactOnlyFromMemoryAndDb(uid, 0);
                IMRecentContact recentContact = IMRecentContactManager.getRecentContact(uid, 0);
                // Friend changes apply only when a chat contact and a recent-contact row both
                // exist locally.
                if(contact == null || !(contact instanceof IMChatContact) || recentContact == null){
                    return;
                }

                // Value 1 sets relation 1. Any other value, including 0, falls through and sets
                // relation 2. Either way a pinned conversation is unpinned.
                if(value == OP_FRIEND_VALUE_ADD){
                	int friendRelationatus = 1;
                	IMLogger.contact("receive notify opvalue:"+value+" and set friend type:"+friendRelationatus);
                	recentContact.mUserFriendRelation = friendRelationatus;
                	if(recentContact.mTopStatus == 1){
                		recentContact.changeTopStatus(0);
                	}
                    IMRecentContactManager.addOrUpdateRecentContact(recentContact);
                    IMRecentContactManager.notifyRecentContactUiChange();
                    return;
                }

                int friendRelationatus = 2;
                IMLogger.contact("receive notify opvalue:"+value+" and set friend type:"+friendRelationatus);
                recentContact.mUserFriendRelation = friendRelationatus;
                if(recentContact.mTopStatus == 1){
                    recentContact.changeTopStatus(0);
                }
                IMRecentContactManager.addOrUpdateRecentContact(recentContact);
                IMRecentContactManager.notifyRecentContactUiChange();

            }else if(opType == OP_TYPE_CLEAR_UNREAD){
                IMRecentContactManager.clearUnreadCount(uid, 0);
            }else if(opType == OP_TYPE_COMMAND){
                SqlCommandHandler.INSTANCE.handleCommand(value, msgData);
            }else if(opType == OP_TYPE_CUSTOM_CONTACT){
                // Parsing happens on the receiving thread, and the contact lookup and save run in
                // the background. If the JSON fails, the message created before parsing is still
                // returned with its fields unset.
                final IMMessage message = parseCustomContactMsgData(msgData);
                AppUtils.asynExecute(new Runnable() {
                    @Override
                    public void run() {
                        long fromUid = message.getParticipantUid();
                        IMContactManager.getContact(fromUid, 0, new IMContactManager.ILoadContactListener() {
                            @Override
                            public void onSuccess(IMContact contact) {
                                int contactType = parseCustomContactMsgDataType(message);
                                contact.setContactType(contactType);
                                IMRecentContactManager.getRecentContactWithMessage(contact.mId, 0, message, 1, true);
                                IMConversationManager.saveMessage(message);
                            }

                            @Override
                            public void onError() {

                            }
                        },false);
                    }
                });

            }else if(opType == OP_TYPE_GROUP_SPEAK_MEMBER_BANNED){
                boolean isBanned = false;
                // Only value 1 means banned; any other value lifts the ban.
                if(value == 1){
                    isBanned = true;
                }else{
                    isBanned = false;
                }
                long bannedTime = 0;
                if(isBanned){
                    // The ban time is read only when banned. On a JSONException the broadcast
                    // still goes out with time 0.
                    try{
                        JSONObject parseObject = new JSONObject(msgData);
                        String timestr = parseObject.optString("memberBannedTime");
                        bannedTime = Long.parseLong(timestr);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // speak_type 2 marks a member-level ban; the group-level branch below uses 1.
                notifyGroupUnSpeak(uid, 2, isBanned,bannedTime );

            }else if(opType == OP_TYPE_GROUP_SPEAK_BANNED){
            	boolean isBanned = false;
                if(value == 1){
                    isBanned = true;
                }else{
                    isBanned = false;
                }
                notifyGroupUnSpeak(uid, 1, isBanned,0);
            }else if(opType == OP_TYPE_GROUP_ADD_GROUP){
                long adduid = 0;
                try {
                    JSONObject object = new JSONObject(msgData);
                    String uidstr = object.optString("uid");
                    // adduid stays 0 when msgData is not valid JSON, and the broadcast is still
                    // sent.
                    adduid = IMUtils.convertLong(Long.valueOf(uidstr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 101 and 102 are the group_common_notify_type values for being added and being
                // removed.
                notifyGroupCommon(uid, adduid, 101);
            }else if(opType == OP_TYPE_GROUP_EXIT_GROUP){//被 直接退群的通知
                notifyGroupCommon(uid, 0, 102);
            }else if(opType == OP_TYPE_GROUP_INFO_CHANGE){//群信息变更，不做处理
            }else if(opType == OP_TYPE_GROUP_MESSAGE_DISTURB){//消息免打扰状态变更
                boolean status = false;
                if(value == 1){
                    status = true;
                }else{
                    status = false;
                }
                IMChatGroupManager.getInstance().updateGroupDisturb(uid, status);
                notifyDisturb();
            }else if(opType == OP_TYPE_GROUP_MEMBER_IDENTIFY_CHANGE){
                try {
                    JSONObject object = new JSONObject(msgData);
                    String groupstr = object.optString("groupId");//群ID
                    long groupId = Long.parseLong(groupstr);
                    JSONArray modifyInfoJson = object.getJSONArray("modifyInfo");//成员信息
                    int length = modifyInfoJson.length();
                    // An empty modifyInfo array produces no change and no UI refresh.
                    if(length > 0){
                        Map<Long,Integer> map = new HashMap<Long, Integer>();
                        for(int i = 0 ; i < length ; i++){
                            JSONObject j = modifyInfoJson.getJSONObject(i);
                            String uidstr = j.optString("memberUid");
                            long memberuid = Long.parseLong(uidstr);
                            String identifystr = j.optString("identity");
                            int identify = Integer.parseInt(identifystr);
                            // A repeated memberUid keeps the last identity listed.
                            map.put(memberuid, identify);
                        }

                        notifyGroupMemberIdentifyChange(groupId, map);
                        // The chat UI is refreshed even if no identity actually differed.
                        IMConversationManager.notifyChatUIChange(groupId);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else if(opType == OP_TYPE_GROUP_HEADER_CHANGE){
                try {
                    JSONObject object = new JSONObject(msgData);
                    JSONArray imHeadInfoJson = object.getJSONArray("groupPortrait");//群组头像信息
                    int length = imHeadInfoJson.length();
                    if(length > 0){
                        for(int i = 0 ; i < imHeadInfoJson.length() ; i++){
                            JSONObject j = imHeadInfoJson.getJSONObject(i);
                            String groupIdstr = j.getString("groupId");
                            JSONArray imHeadPortraitInfoJson = j.getJSONArray("portraitList");//群组头像信息
                            long groupId = Long.valueOf(groupIdstr);
                            // Entries with groupId 0 or below are skipped.
                            if(groupId > 0){
                                IMChatGroupInfo imChatGroupInfo = (IMChatGroupInfo) IMContactManager.getContact(groupId, 1);
                                imChatGroupInfo.parseGroupPortrait(imHeadPortraitInfoJson.toString());
                                IMContactManager.addOrUpdateContact(imChatGroupInfo, 1);
                                IMRecentContactManager.notifyRecentContactUiChange();
                            }
                        }
                    }
                }catch(Exception e){

                }

            }else if(opType == OP_TYPE_GROUP_CLEAR_UNREAD){
                IMRecentContactManager.clearUnreadCount(uid, 1);

            }
        }
    }


    /**
     * 通知群聊成员身份变化
     * @param groupId
     * @param map
     */
    private void notifyGroupMemberIdentifyChange(long groupId, Map<Long,Integer> map){
        // Nothing happens when groupId is 0 or below, the map is empty, or the group is not found
        // locally.
        if(groupId > 0 && !map.isEmpty()){
            IMChatGroupInfo group = (IMChatGroupInfo)IMContactManager.getContact(groupId, 1);
            if(group != null){
                List<IMChatGroupMemberInfo> changList = new ArrayList<IMChatGroupMemberInfo>();
                for(Map.Entry<Long, Integer> entry : map.entrySet()){
                    long uid = entry.getKey();
                    int identify = entry.getValue();
                    IMChatGroupMemberInfo groupMemberInfo = IMDBCreator.getGroupMemberInfo(groupId, uid);
                    // Members missing locally or already holding this identity are skipped, so
                    // only real changes are written.
                    if(groupMemberInfo != null && groupMemberInfo.mIdentity != identify){
                        groupMemberInfo.mIdentity = identify;
                        changList.add(groupMemberInfo);
                    }
                }
                if(!changList.isEmpty()){
                    IMChatGroupManager.getInstance().addOrUpdateMember(group, changList);
                }
            }
        }
    }


    /**
     * Sent through LocalBroadcastManager, so only receivers in this process get it. It is skipped
     * while no app context is set.
     */
    private void notifyDisturb(){
        Context appContext = IMHelper.getInstance().getAppContext();
        if(appContext == null){
            return;
        }
        Intent intent = new Intent(IMUtils.LocalActionUtil.notifyGroupDisturb(appContext));
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * 通知删人，加人广播
     * @param gid
     * @param uid
     * @param groupNotifyType
     */
    private void notifyGroupCommon(long gid, long uid, int groupNotifyType){
        // Uses the same action as the speaking-ban broadcast. Receivers tell the two apart by
        // group_notify, 201 here and 202 there.
        Context appContext = IMHelper.getInstance().getAppContext();
        if(appContext == null){
            return;
        }
        Intent intent = new Intent(IMUtils.LocalActionUtil.notifyBannedSpeakAction(appContext));
        intent.putExtra("group_notify", 201);
        intent.putExtra("group_common_notify_type", groupNotifyType);
        intent.putExtra("speak_banned_group_id", gid);
        intent.putExtra("group_common_notify_uid", uid);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * 群禁言改变广播
     * @param gid
     * @param speak_type
     * @param isBanned
     * @param speak_member_banned_time
     */
    private void notifyGroupUnSpeak(long gid, int speak_type, boolean isBanned, long speak_member_banned_time){
        Context appContext = IMHelper.getInstance().getAppContext();
        if(appContext == null){
            return;
        }
        Intent intent = new Intent(IMUtils.LocalActionUtil.notifyBannedSpeakAction(appContext));
        intent.putExtra("group_notify", 202);
        intent.putExtra("speak_banned_group_id", gid);
        intent.putExtra("speak_type", speak_type);
        intent.putExtra("speak_is_banned", isBanned);
        intent.putExtra("speak_banned_time", speak_member_banned_time);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }


    /**
     * 客服会话类型解析消息协议
     * @param msgData
     * @return
     */
    private IMMessage parseCustomContactMsgData(String msgData){
        IMMessage contactMessage = null;
        // The message is created before parsing, so a parse failure still returns a text message.
        // mChatType 0 marks it one-to-one.
        IMMessage message = IMMessage.createReceiveMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_TEXT.getValue());
        message.mChatType = 0;
        contactMessage = message;
        try {
            JSONObject j = new JSONObject(msgData);
            long fromUid = j.getLong("fromUid");
            long toUid = j.getLong("toUid");
            String content = j.getString("content");
            long serverMsgId = j.getLong("serverMsgId");
            long time = j.getLong("time");
            String userData = j.getString("userData");

            contactMessage.mMsgTime = time;
            contactMessage.mFromContact = IMContactManager.getContact(fromUid, 0);
            // The recipient is whatever contact the session currently holds.
            contactMessage.mToContact = IMSessionManager.getInstance().getCurrentContact();
            contactMessage.mServerMsgID = serverMsgId;
            contactMessage.mMsgContent = new TextMsgContent(content);
            contactMessage.mUserData = userData;
            // This id is generated locally. The server's id is kept separately in mServerMsgID.
            contactMessage.mMsgID = IMUtils.createUniqueMsgId();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return contactMessage;

    }

    /**
     * 解析客服系统消息携带的key为customContactType的字段
     * @return
     */
    private int parseCustomContactMsgDataType(IMMessage customMessage){
        // Returns 0 when userData is empty or has no integer customContactType.
        int type = 0;
        if(customMessage != null && !TextUtils.isEmpty(customMessage.mUserData)){
            try {
                JSONObject jsonObject = new JSONObject(customMessage.mUserData);
                type = jsonObject.getInt("customContactType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return type;
    }
}
