package com.fenvolin.lib.im;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;
import com.fenvolin.lib.im.util.IMUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Map;

/**
 * 功能描述：一条聊天消息（单聊、群聊）
 */
public class IMMessage implements Serializable {

    /** 消息的发送来源 */
    public enum SendSourceTag {
        NORMAL, AUTO_RESENT, AUTO_REPLY, SUBACCOUNT
    }

    /** 客户端消息id */
    public long mMsgID;
    /** 服务端消息id */
    public long mServerMsgID;
    /** 数据库chat表主键 _id */
    public long mDBIndexID;
    public long mMsgTime;
    public long mInnerUid;
    public long mToInnerUid;
    /** 1:成功 2:失败 3:发送中 */
    public int mMsgStatus = 3;
    public int mMsgType;
    public int mMsgShowType;
    /** 0:单聊 1:群聊 2:官方 */
    public int mChatType;
    /** 1:发送 2:接收 */
    public int mMsgDirect;
    public int mStrongWeakNotify;
    public int mMsgSource;
    public int mFromSourceType;
    public int mToSourceType;
    public int mResendCount;
    public int mProgress;
    public int mBlockFlag;
    public AbsMsgContent mMsgContent;
    public IMContact mFromContact;
    public IMContact mToContact;
    public boolean isAcked;
    public boolean isDelivered;
    public boolean isLocalMsg;
    public boolean mGroupAllFlag;
    public boolean mIsHistoryMsg;
    public boolean mIgnoreNotifiaction;
    public boolean mIsTempMsg;
    public String mUserData;
    public SendSourceTag mMsgSendSourceTag = SendSourceTag.NORMAL;

    private final int mMediaType;

    protected IMMessage(int mediaType, int direct) {
        mMediaType = mediaType;
        mMsgDirect = direct;
    }

    public static IMMessage createSendMessage(int mediaType) {
        IMMessage message = new IMMessage(mediaType, 1);
        message.mMsgID = IMUtils.createUniqueMsgId();
        message.mMsgTime = System.currentTimeMillis();
        return message;
    }

    public static IMMessage createReceiveMessage(int mediaType) {
        IMMessage message = new IMMessage(mediaType, 2);
        message.mMsgStatus = 1;
        return message;
    }

    public int getMediaType() {
        return mMsgContent != null ? mMsgContent.getMediaType() : mMediaType;
    }

    public int getShowType() {
        return mMsgContent != null ? mMsgContent.getShowType() : mMsgShowType;
    }

    /** 消息的另一方：发送的消息为接收方（群聊为群），收到的消息为发送者 */
    public long getParticipantUid() {
        IMContact contact = mMsgDirect == 1 ? mToContact : mFromContact;
        return contact == null ? 0 : contact.mId;
    }

    public String getMsgBodyData() {
        return mMsgContent == null ? "" : mMsgContent.getMsgBodyData();
    }

    public String getSendMsgBodyData() {
        return mMsgContent == null ? "" : mMsgContent.getSendMsgBodyData();
    }

    public String getMsgDetailData() {
        return mMsgContent == null ? "" : mMsgContent.getMsgDetailData();
    }

    public String getSendMsgDetailData() {
        return mMsgContent == null ? "" : mMsgContent.getSendMsgDetailData();
    }

    public String getExtraAttributes() {
        return mMsgContent == null ? "" : mMsgContent.getExtraData();
    }

    public String getSecondKey() {
        return mMsgContent == null ? "" : mMsgContent.getSecondKey();
    }

    public String getSummary() {
        return mMsgContent == null ? "" : mMsgContent.getSummary();
    }

    public void addAllExtraAttributes(Map<String, Object> attributes) {
        if (mMsgContent != null) {
            mMsgContent.addAllExtraAttributes(attributes);
        }
    }

    public void setBlockFlag(int blockFlag) {
        mBlockFlag = blockFlag;
        if (mMsgContent != null) {
            mMsgContent.addAttributeToExtra("blockFlag", blockFlag);
        }
    }

    private JSONObject userDataJson() {
        try {
            return TextUtils.isEmpty(mUserData) ? new JSONObject() : new JSONObject(mUserData);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public void putUserDataExt(String key, Object value) {
        JSONObject json = userDataJson();
        try {
            json.put(key, value);
        } catch (Exception e) {
            return;
        }
        mUserData = json.toString();
    }

    public String getUserDataStrExt(String key) {
        return userDataJson().optString(key, "");
    }

    public int getUserDataIntExt(String key) {
        return userDataJson().optInt(key, 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IMMessage)) {
            return false;
        }
        IMMessage other = (IMMessage) o;
        if (mMsgID == 0 && other.mMsgID == 0) {
            return mServerMsgID == other.mServerMsgID;
        }
        return mMsgID == other.mMsgID;
    }

    @Override
    public int hashCode() {
        return (int) (mMsgID ^ (mMsgID >>> 32));
    }

    @Override
    public String toString() {
        return "IMMessage{msgId=" + mMsgID + ",serverMsgId=" + mServerMsgID + ",chatType=" + mChatType
                + ",direct=" + mMsgDirect + ",status=" + mMsgStatus + ",media=" + getMediaType() + "}";
    }
}
