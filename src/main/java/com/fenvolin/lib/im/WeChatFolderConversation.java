package com.fenvolin.lib.im;

import android.text.TextUtils;

import com.fenvolin.lib.im.db.creator.IMDBCreator;

/**
 * 功能描述：微信联系人文件夹会话，查看后记录清除时间，之后有新消息时显示红点
 */
public class WeChatFolderConversation extends IMConversation {

    public static final long FOLDER_UID = 7800000000000000000L;
    public static final long FOLDER_UID_2 = 7810000000000000000L;
    private static final String KEY_CLEAR_TIME = "wechat_folder_clear_time";

    private long mClearTime = -1;

    public WeChatFolderConversation(long uid, int contactType) {
        super(newContact(uid, contactType), 0);
    }

    private static IMContact newContact(long uid, int contactType) {
        IMContact contact = new IMContact(uid);
        contact.setContactType(contactType);
        return contact;
    }

    public void setClearTime(long time) {
        mClearTime = time;
        IMDBCreator.updateConfig(KEY_CLEAR_TIME + mParticipant.mId, String.valueOf(time));
    }

    public long getClearTime() {
        if (mClearTime < 0) {
            String saved = IMDBCreator.getConfig(KEY_CLEAR_TIME + mParticipant.mId);
            mClearTime = TextUtils.isEmpty(saved) ? 0 : Long.parseLong(saved);
        }
        return mClearTime;
    }

    /** 1：清除时间之后有新消息 */
    public int getRemindFlag() {
        return getLastMsgTime() > getClearTime() ? 1 : 0;
    }
}
