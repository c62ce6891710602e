/*
 * Converts one raw group history record into an IMMessage. Ids and time arrive as strings and are
 * parsed to numbers. The oneWay flag in userData decides whether the record is visible, and the
 * sender decides whether it becomes a sent or a received message.
 */
package com.fenvolin.lib.im.request.http.bean.group;

import android.text.TextUtils;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.body.MsgBodyFactory;
import com.fenvolin.lib.im.util.IMUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupHistoryMsgBean {
    public String gid;
    public String servMsgid;
    public String detail;
    public String time;
    public String msgid;
    public int msgType;
    public int msgMediaType;
    public String msgData;
    public String fromUid;
    public String userData;

    public IMMessage createIMMessageWithSelf(long selfUid) {
        // gid and fromUid are parsed before anything else. A null or non-numeric value throws
        // NumberFormatException, even for a record that would be hidden.
        long groupId = Long.parseLong(gid);
        long fromId = Long.parseLong(fromUid);
        int oneWay = 0;
        try {
            if (!TextUtils.isEmpty(userData)) {
                JSONObject object = new JSONObject(userData);
                // Only a oneWay value of 1 counts. Missing userData, bad JSON, or another value
                // such as 2 leaves the record visible to everyone.
                oneWay = object.optInt("oneWay", 0) == 1 ? 1 : 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 单向消息只对发送者本人可见
        if (oneWay != 0 && fromId != selfUid) {
            return null;
        }
        IMMessage message;
        // The user's own messages become sent messages and skip notification. For example, selfUid
        // 7 with fromUid 7 gives a sent message, and fromUid 5 gives a received one.
        if (fromId == selfUid) {
            message = IMMessage.createSendMessage(msgMediaType);
            message.mMsgStatus = 1;
            message.mIgnoreNotifiaction = true;
        } else {
            message = IMMessage.createReceiveMessage(msgMediaType);
        }
        message.mChatType = 1;
        message.mToContact = new IMContact(groupId);
        message.mFromContact = new IMContact(fromId);

        message.mMsgID = Long.parseLong(msgid);
        message.mMsgTime = Long.parseLong(time);
        message.mMsgType = msgType;
        message.mServerMsgID = Long.parseLong(servMsgid);
        message.mMsgContent = MsgBodyFactory.createMsgBody(message.mMsgType, msgMediaType, msgData, IMUtils.parseAttributes(detail));
        message.mMsgStatus = 1;
        message.mUserData = userData;

        message.mIsHistoryMsg = true;
        return message;
    }
}
