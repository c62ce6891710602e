package com.fenvolin.lib.im;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 功能描述："新空间"虚拟会话，汇总外部群聊模块的消息（置顶群聊显示为子行）
 */
public class NewSpaseConversation extends IMConversation {

    public static final int CONTACT_TYPE = 10099;

    private final List<SubContact> mSubList = new CopyOnWriteArrayList<SubContact>();
    private String mLastContent;
    private long mLastTime;
    private long mClearTime;
    private long mRefreshGroupId;
    private long mRefreshMsgId;
    private boolean mNeedRefresh;

    /** 刷新完成回调 */
    public interface RefreshListener {
        void onRefresh();
    }

    /** 置顶群聊的一行 */
    public static class SubContact {
        public String name;
        public long time;
        public String content;
        public int unreadCount;
        public String avatarUrl;
        public String groupId;

        public void copyFrom(SubContact other) {
            name = other.name;
            time = other.time;
            content = other.content;
            unreadCount = other.unreadCount;
            avatarUrl = other.avatarUrl;
            groupId = other.groupId;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SubContact)) {
                return false;
            }
            SubContact s = (SubContact) o;
            return time == s.time && unreadCount == s.unreadCount && TextUtils.equals(name, s.name)
                    && TextUtils.equals(content, s.content) && TextUtils.equals(avatarUrl, s.avatarUrl)
                    && TextUtils.equals(groupId, s.groupId);
        }

        @Override
        public int hashCode() {
            return groupId == null ? 0 : groupId.hashCode();
        }
    }

    public NewSpaseConversation(long uid) {
        super(newContact(uid), 0);
    }

    private static IMContact newContact(long uid) {
        IMContact contact = new IMContact(uid);
        contact.mName = "新空间";
        contact.setContactType(CONTACT_TYPE);
        return contact;
    }

    public List<SubContact> getSubList() {
        return mSubList;
    }

    public int getInnerGroupCount() {
        return mSubList.size();
    }

    /** 只改内存中的未读数 */
    public void updateUnreadMsgCountByMemory(int count) {
        mRecentContact.mUnreadCount = count;
    }

    @Override
    public void updateUnreadMsgCount(int count) {
        updateUnreadMsgCountByMemory(count);
        IMContactManager.notifyUnreadCountChange();
    }

    /** 清除时间之前的消息视为已读 */
    public void setClearTime(long time) {
        mClearTime = time;
        if (mLastTime <= time) {
            mRecentContact.mUnreadCount = 0;
        }
    }

    public long getClearTime() {
        return mClearTime;
    }

    /**
     * 收到外部群聊的新消息；info 不为空时（置顶群）更新对应子行
     */
    public void onReceiveNewMessage(String msgBody, Bundle info) {
        mLastContent = msgBody;
        mLastTime = System.currentTimeMillis();
        if (info == null) {
            return;
        }
        String groupId = info.getString("groupId");
        SubContact sub = findSub(groupId);
        if (sub == null) {
            sub = new SubContact();
            sub.groupId = groupId;
            mSubList.add(0, sub);
        }
        sub.name = info.getString("sendUserName");
        sub.content = msgBody;
        sub.time = mLastTime;
        sub.unreadCount++;
    }

    private SubContact findSub(String groupId) {
        for (SubContact sub : mSubList) {
            if (TextUtils.equals(sub.groupId, groupId)) {
                return sub;
            }
        }
        return null;
    }

    /** 标记需要刷新：离开某个群聊时带上群id和已读到的消息 */
    public void setNeedRefresh(long groupId, long msgId) {
        mNeedRefresh = true;
        mRefreshGroupId = groupId;
        mRefreshMsgId = msgId;
    }

    /**
     * 需要刷新时更新子行（离开的群清除未读），然后回调
     */
    public void checkAndUpdate(RefreshListener listener) {
        if (mNeedRefresh) {
            mNeedRefresh = false;
            if (mRefreshGroupId > 0) {
                SubContact sub = findSub(String.valueOf(mRefreshGroupId));
                if (sub != null) {
                    sub.unreadCount = 0;
                }
            }
            int unread = 0;
            for (SubContact sub : new ArrayList<SubContact>(mSubList)) {
                unread += sub.unreadCount;
            }
            if (unread == 0 && mRefreshMsgId > 0) {
                mRecentContact.mUnreadCount = 0;
            }
        }
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public long getLastMsgTime() {
        return mLastTime;
    }

    @Override
    public String getLastMsgContent() {
        return mLastContent == null ? "" : mLastContent;
    }
}
