package com.fenvolin.lib.im;

/**
 * 功能描述：最近联系人
 */
public class IMRecentContact {

    /** 对方id(用户账号id或群聊id) */
    public long uid;

    /** 最近一条ID(db表主键) */
    public long mLastMsgId;

    /** 未读数 */
    public volatile int mUnreadCount;

    /** 最近联系人的最后一条数据 */
    public IMMessage mRcLastMessage;

    /** 聊天类型 */
    public int mChatType = 0;

    /**置顶状态*/
    public int mTopStatus;

    public IMMessageSource mIMMessageSource;

    /** 好友关系 */
    public int mUserFriendRelation = 2;
    /** 自己发送的最后一条信息id*/
    public long mReadMsgId = -1L;
    /**
     * A value of -1 means no id is set. copyFrom copies only non-negative values, so an unset
     * source keeps the target's id.
     */
    public long mLastReadedMsgId;
    /** 新消息@我的类型 */
    public int atType = 0;

    public IMRecentContact(long uid) {
        this.uid = uid;
    }

    public IMRecentContact(long uid, long lastMsgId) {
        this.uid = uid;
        mLastMsgId = lastMsgId;
    }

    /**
     * 获得最新联系人的最后一条数据
     */
    public IMMessage getLastMessage() {
        // A missing id or message is reported through errorWithIdOrMessage, but mRcLastMessage is
        // still returned and may be null.
        if (mLastMsgId <= 0 || mRcLastMessage == null) {
            IMRecentContactManager.errorWithIdOrMessage(uid, "get_last_message");
        }
        return mRcLastMessage;
    }


    public void changeTopStatus(int status) {
        this.mTopStatus = status;
    }

    /**
     * 获取最近联系人描述信息
     *
     * @return 最近联系人描述信息
     */
    @Override
    public String toString() {
        String des = "uid:" + uid + ",lastMessageId:" + mLastMsgId;
        if (mRcLastMessage != null) {
            des += ",msgContent:" + mRcLastMessage.getMsgBodyData();
        }
        return des;
    }

    /**
     * 拷贝最近联系人的信息
     *
     * @param source 获取最近联系人的数据
     */
    public void copyFrom(IMRecentContact source) {
        // A null source leaves this object unchanged.
        if (source != null) {
            this.uid = source.uid;
            this.mLastMsgId = source.mLastMsgId;
            this.mUnreadCount = source.mUnreadCount;
            // The last message is shared by reference, not copied.
            this.mRcLastMessage = source.mRcLastMessage;
            this.mTopStatus = source.mTopStatus;
            if (source.mIMMessageSource != null) {
                // The message source is copied through a JSON round trip. A null source keeps this
                // object's existing value.
                this.mIMMessageSource = IMMessageSource.parseJson(source.mIMMessageSource.toJsonString());
            }
            if (source.mReadMsgId >= 0) {
                this.mReadMsgId = source.mReadMsgId;
            }
            this.mUserFriendRelation = source.mUserFriendRelation;
            this.mChatType = source.mChatType;
            this.atType = source.atType;
        }
    }

}
