package com.fenvolin.lib.im;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 功能描述：联系人（用户、群、群成员的基类）
 */
public class IMContact implements Serializable {

    public long mId;
    public String mName;
    public String mHeadUrl;
    public String mDescription;
    public String mSid;
    public String mBuyerId;
    public ChatConfig mChatConfig = new ChatConfig();
    protected int mContactType;

    public IMContact(long id) {
        this.mId = id;
    }

    /**
     * 聊天设置：免打扰、拉黑
     */
    public static class ChatConfig implements Serializable {
        public boolean isDisturb;
        public boolean mIsBlock;

        public ChatConfig() {
        }

        public static ChatConfig parse(String json) {
            ChatConfig config = new ChatConfig();
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject obj = new JSONObject(json);
                    config.isDisturb = obj.optBoolean("isDisturb");
                    config.mIsBlock = obj.optBoolean("isBlock");
                } catch (Exception e) {
                    // a broken value keeps the defaults
                }
            }
            return config;
        }

        public String toJsonStr() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("isDisturb", isDisturb);
                obj.put("isBlock", mIsBlock);
            } catch (Exception e) {
                return "{}";
            }
            return obj.toString();
        }
    }

    public void copyFrom(IMContact other) {
        if (other == null) {
            return;
        }
        this.mId = other.mId;
        if (!TextUtils.isEmpty(other.mName)) {
            this.mName = other.mName;
        }
        if (!TextUtils.isEmpty(other.mHeadUrl)) {
            this.mHeadUrl = other.mHeadUrl;
        }
        if (!TextUtils.isEmpty(other.mDescription)) {
            this.mDescription = other.mDescription;
        }
        if (!TextUtils.isEmpty(other.mSid)) {
            this.mSid = other.mSid;
        }
        if (!TextUtils.isEmpty(other.mBuyerId)) {
            this.mBuyerId = other.mBuyerId;
        }
        if (other.mChatConfig != null) {
            this.mChatConfig = other.mChatConfig;
        }
        this.mContactType = other.mContactType;
    }

    public String getName() {
        return TextUtils.isEmpty(mName) ? String.valueOf(mId) : mName;
    }

    public void setContactType(int contactType) {
        this.mContactType = contactType;
    }

    public int getContactType() {
        return mContactType;
    }

    @Override
    public String toString() {
        return "IMContact{id=" + mId + ",name=" + mName + ",type=" + getContactType() + "}";
    }
}
