package com.fenvolin.lib.im;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 功能描述：单聊联系人
 */
public class IMChatContact extends IMContact {

    public String mUserID;
    public String mMemo;
    public String mShopName;
    public String mUdcName;
    public int mDealCount;
    public ExInfo mExInfo = new ExInfo();

    /** 联系人扩展信息（服务端下发的json原文） */
    public static class ExInfo implements Serializable {
        public String mJsonString;
    }

    public IMChatContact(long uid) {
        super(uid);
    }

    public void pressExInfo(String exInfo) {
        mExInfo.mJsonString = exInfo;
    }

    @Override
    public void copyFrom(IMContact other) {
        super.copyFrom(other);
        if (other instanceof IMChatContact) {
            IMChatContact contact = (IMChatContact) other;
            if (!TextUtils.isEmpty(contact.mUserID)) {
                mUserID = contact.mUserID;
            }
            if (!TextUtils.isEmpty(contact.mMemo)) {
                mMemo = contact.mMemo;
            }
            if (!TextUtils.isEmpty(contact.mShopName)) {
                mShopName = contact.mShopName;
            }
            if (!TextUtils.isEmpty(contact.mUdcName)) {
                mUdcName = contact.mUdcName;
            }
            mDealCount = contact.mDealCount;
            if (contact.mExInfo != null && contact.mExInfo.mJsonString != null) {
                mExInfo.mJsonString = contact.mExInfo.mJsonString;
            }
        }
    }
}
