package com.fenvolin.lib.im;

import android.text.TextUtils;

import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMGroupAtStatus;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 功能描述：一个会话（单聊、群聊），持有内存中的消息列表与最近联系人信息
 */
public class IMConversation {

    /** 系统通知账号，新消息排在列表开头 */
    public static final long SYSTEM_UID = 100L;
    /** 临时会话文件夹 */
    public static final long TEMP_CONTACT_UID = 5000000000000000000L;

    public IMContact mParticipant;
    public IMRecentContact mRecentContact;
    public List<IMMessage> mMsgList = new CopyOnWriteArrayList<IMMessage>();
    /** 已交给UI线程、还未放入列表的消息：收到新消息的提醒也要找得到 */
    private final List<IMMessage> mPendingMsgList = new CopyOnWriteArrayList<IMMessage>();
    public int mChatType;
    public DataChangeListener mIConversationDataChangeListener;

    private IMGroupAtStatus mGroupAtStatus;
    private boolean mLoadAuto = true;
    private boolean mLoadServerFail;
    private long mLoadErrorPointMsgId;

    /** 会话数据变化监听（聊天界面注册） */
    public interface DataChangeListener {
        void onConversationDataChanger(boolean moveToBottom);

        void onContactSourceChange();
    }

    public IMConversation(long uid, int chatType) {
        this(uid, null, chatType);
    }

    public IMConversation(long uid, List<IMMessage> msgList, int chatType) {
        mChatType = chatType;
        mParticipant = IMContactManager.getContact(uid, chatType);
        mRecentContact = IMRecentContactManager.getRecentContactFromMemory(uid);
        if (mRecentContact == null) {
            mRecentContact = new IMRecentContact(uid);
            mRecentContact.mChatType = chatType;
        }
        mGroupAtStatus = new IMGroupAtStatus(mRecentContact.atType);
        if (msgList != null && !msgList.isEmpty()) {
            mMsgList.addAll(removeRepeatMessageInMemory(msgList));
        }
    }

    /**
     * 虚拟会话（列表中的特殊行）：对方由调用者给出
     */
    protected IMConversation(IMContact participant, int chatType) {
        mChatType = chatType;
        mParticipant = participant;
        mRecentContact = new IMRecentContact(participant.mId);
        mRecentContact.mChatType = chatType;
        mGroupAtStatus = new IMGroupAtStatus();
    }

    public IMContact getParticipant() {
        return mParticipant;
    }

    public void setConversationDataChangeListener(DataChangeListener listener) {
        mIConversationDataChangeListener = listener;
    }

    public int getMessageCount() {
        return mMsgList.size();
    }

    public int getMessageIndex(IMMessage message) {
        return mMsgList.indexOf(message);
    }

    public IMMessage getMessage(int index) {
        return mMsgList.get(index);
    }

    public IMMessage getFirstMsg() {
        return mMsgList.isEmpty() ? null : mMsgList.get(0);
    }

    /**
     * 最后一条消息：内存中没有时取最近联系人保存的最后一条
     */
    public IMMessage getLastMsg() {
        if (!mMsgList.isEmpty()) {
            int index = mParticipant != null && mParticipant.mId == SYSTEM_UID ? 0 : mMsgList.size() - 1;
            return mMsgList.get(index);
        }
        return mRecentContact == null ? null : mRecentContact.mRcLastMessage;
    }

    public long getLastMsgTime() {
        IMMessage last = getLastMsg();
        return last == null ? 0 : last.mMsgTime;
    }

    public String getLastMsgContent() {
        IMMessage last = getLastMsg();
        return last == null ? "" : last.getSummary();
    }

    public IMMessage findMessage(long msgID) {
        List<IMMessage> all = new ArrayList<IMMessage>(mMsgList);
        all.addAll(mPendingMsgList);
        for (IMMessage message : all) {
            if (message.mMsgID == msgID) {
                return message;
            }
        }
        return null;
    }

    public List<IMMessage> getAllMessage() {
        return mMsgList;
    }

    public List<IMMessage> getCurrentImageMessage() {
        List<IMMessage> list = new ArrayList<IMMessage>();
        for (IMMessage message : getAllMessage()) {
            if (message.getMediaType() == 2) {
                list.add(message);
            }
        }
        return list;
    }

    /** 发送消息时带上的上一条服务端消息id */
    public long getSendMsgServerId() {
        long max = 0;
        for (IMMessage message : mMsgList) {
            max = Math.max(max, message.mServerMsgID);
        }
        if (max == 0 && mRecentContact != null && mRecentContact.mRcLastMessage != null) {
            max = mRecentContact.mRcLastMessage.mServerMsgID;
        }
        return max;
    }

    public int addMessage(IMMessage message) {
        if (message == null) {
            return 0;
        }
        List<IMMessage> list = new ArrayList<IMMessage>();
        list.add(message);
        return addMessages(list);
    }

    public int addMessages(List<IMMessage> insertList) {
        if (insertList == null || insertList.isEmpty()) {
            return 0;
        }
        List<IMMessage> newList = removeRepeatMessageInMemory(insertList);
        if (newList == null || newList.isEmpty()) {
            IMLogger.d("insert repeat(memory) messages ignored");
            return 0;
        }
        addMsgInUIThread(newList, false, true);
        return newList.size();
    }

    /** 只加入内存，不通知界面 */
    public void addMsgOnlyMemory(List<IMMessage> insertList) {
        List<IMMessage> newList = removeRepeatMessageInMemory(insertList);
        if (newList != null && !newList.isEmpty()) {
            mMsgList.addAll(newList);
        }
    }

    public List<IMMessage> removeRepeatMessageInMemory(List<IMMessage> imMessages) {
        List<IMMessage> newList = imMessages;
        if (imMessages != null && !imMessages.isEmpty()) {
            newList = new ArrayList<IMMessage>(new LinkedHashSet<IMMessage>(imMessages));
            newList.removeAll(mMsgList);
        }
        return newList;
    }

    public void addMsgInUIThread(List<IMMessage> insertList, boolean isLoadLocalMsg) {
        addMsgInUIThread(insertList, isLoadLocalMsg, true);
    }

    /**
     * 在UI线程加入消息：加载的历史消息插入头部，新消息按服务端消息id放入（系统通知账号相反）
     */
    public void addMsgInUIThread(final List<IMMessage> insertList, final boolean isLoadLocalMsg, final boolean isMoveToBottom) {
        if (insertList == null || insertList.isEmpty()) {
            return;
        }
        mPendingMsgList.addAll(insertList);
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mPendingMsgList.removeAll(insertList);
                List<IMMessage> list = new ArrayList<IMMessage>(insertList);
                list.removeAll(mMsgList);
                boolean system = mParticipant != null && mParticipant.mId == SYSTEM_UID;
                if (isLoadLocalMsg || system) {
                    mMsgList.addAll(isLoadLocalMsg != system ? 0 : mMsgList.size(), list);
                } else {
                    // 收到的消息在线程池里处理，完成的先后不定；未发出的消息（id 0）放在尾部
                    for (IMMessage message : list) {
                        int index = mMsgList.size();
                        while (message.mServerMsgID > 0 && index > 0 && mMsgList.get(index - 1).mServerMsgID > message.mServerMsgID) {
                            index--;
                        }
                        mMsgList.add(index, message);
                    }
                }
                if (mIConversationDataChangeListener != null) {
                    mIConversationDataChangeListener.onConversationDataChanger(isMoveToBottom);
                }
            }
        });
    }

    /**
     * 群消息：去重后按服务端消息id排序放入
     */
    public void addGroupMsgInUIThreadRemoveRepeat(final List<IMMessage> insertList, final boolean isLoadLocalMsg,
                                                  final boolean isMoveToBottom, final boolean sortByServerId) {
        if (insertList == null || insertList.isEmpty()) {
            return;
        }
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                List<IMMessage> list = new ArrayList<IMMessage>(mMsgList);
                for (IMMessage message : insertList) {
                    if (!list.contains(message)) {
                        list.add(message);
                    }
                }
                if (sortByServerId) {
                    java.util.Collections.sort(list, new java.util.Comparator<IMMessage>() {
                        @Override
                        public int compare(IMMessage a, IMMessage b) {
                            return Long.compare(a.mServerMsgID, b.mServerMsgID);
                        }
                    });
                }
                mMsgList.clear();
                mMsgList.addAll(list);
                if (mIConversationDataChangeListener != null) {
                    mIConversationDataChangeListener.onConversationDataChanger(isMoveToBottom);
                }
            }
        });
    }

    /**
     * 群聊"以下为新消息"提示：按时间放到已读的最后一条之后
     */
    public void setGroupLastReadMsg(final IMMessage tip) {
        if (tip == null) {
            return;
        }
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                while (index < mMsgList.size() && mMsgList.get(index).mMsgTime <= tip.mMsgTime) {
                    index++;
                }
                mMsgList.add(index, tip);
                if (mIConversationDataChangeListener != null) {
                    mIConversationDataChangeListener.onConversationDataChanger(false);
                }
            }
        });
    }

    public void saveGroupAtStatus(int atTag, boolean isForce) {
        long uid = mParticipant.mId;
        mGroupAtStatus.updateGroupAtTag(uid, atTag, isForce, true);
        if (mRecentContact != null) {
            mRecentContact.atType = mGroupAtStatus.getAtTag();
        }
    }

    public boolean isHasAtTag() {
        return mGroupAtStatus.hasAtTag();
    }

    public boolean isAtMe() {
        return mGroupAtStatus.isAtMe();
    }

    public boolean isAtAll() {
        return mGroupAtStatus.isAtAll();
    }

    public boolean isLoadAuto() {
        return mLoadAuto;
    }

    public void setLoadAuto(boolean loadAuto) {
        mLoadAuto = loadAuto;
    }

    public void clearAutoLoad() {
        mLoadAuto = false;
    }

    public boolean isLoadServerFail() {
        return mLoadServerFail;
    }

    public void setLoadServerFail(boolean loadServerFail) {
        mLoadServerFail = loadServerFail;
    }

    public void setLoadErrorPointMsgId(long msgId) {
        mLoadErrorPointMsgId = msgId;
    }

    public boolean isTempConversation() {
        return mParticipant != null && mParticipant.mId == TEMP_CONTACT_UID;
    }

    /** 好友关系：1 关注/好友 */
    public int getRelationType() {
        return mRecentContact == null ? 2 : mRecentContact.mUserFriendRelation;
    }

    public int getUnreadCount() {
        return mRecentContact == null ? 0 : Math.max(mRecentContact.mUnreadCount, 0);
    }

    /**
     * 设置未读数（内存与数据库）
     */
    public void updateUnreadMsgCount(int count) {
        if (mRecentContact == null || mParticipant == null) {
            return;
        }
        mRecentContact.mUnreadCount = count;
        IMDBCreator.updateUnreadCount(mParticipant.mId, count, mChatType);
        IMContactManager.notifyUnreadCountChange();
    }

    public int getTopStatus() {
        return mRecentContact == null ? 0 : mRecentContact.mTopStatus;
    }

    /** 对方已读到的消息id */
    public long getConversationReadMsgId() {
        return mRecentContact == null ? 0 : Math.max(mRecentContact.mReadMsgId, 0);
    }

    public long getLastReadedServerMsgId() {
        return mRecentContact == null ? 0 : mRecentContact.mLastReadedMsgId;
    }

    /** 1 表示免打扰 */
    public int getRemindFlag() {
        return isGroupSetDisturb() ? 1 : 0;
    }

    public boolean isGroupSetDisturb() {
        return mParticipant != null && mParticipant.mChatConfig != null && mParticipant.mChatConfig.isDisturb;
    }

    public boolean isBlock() {
        return mParticipant != null && mParticipant.mChatConfig != null && mParticipant.mChatConfig.mIsBlock;
    }

    public void updateMsgAckStatus(long msgId) {
        IMMessage message = findMessage(msgId);
        if (message != null) {
            message.isAcked = true;
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("is_acked", 1);
        IMDBCreator.updateChat("msg_id=" + msgId, values);
    }

    public void updateGroupMsgAckStatus(List<Long> serverMsgIds) {
        if (serverMsgIds == null) {
            return;
        }
        for (IMMessage message : mMsgList) {
            if (serverMsgIds.contains(message.mServerMsgID)) {
                message.isAcked = true;
            }
        }
    }

    /**
     * 更新消息额外属性（内存与数据库）
     */
    public void updateExtraAttribute(long msgId, Map<String, Object> attributes) {
        IMMessage message = findMessage(msgId);
        if (message == null || attributes == null) {
            return;
        }
        message.addAllExtraAttributes(attributes);
        IMDBCreator.updateMsgAttribute(msgId, attributes);
    }

    /** 群会话：清除内存中的消息，下次进入重新加载 */
    public void clearCacheWithGroup() {
        if (mChatType == 1) {
            mMsgList.clear();
            if (mParticipant instanceof IMChatGroupInfo) {
                ((IMChatGroupInfo) mParticipant).setNeedCheckLoadHistory(true);
            }
        }
    }

    public void clear() {
        mMsgList.clear();
        if (mIConversationDataChangeListener != null) {
            mIConversationDataChangeListener.onConversationDataChanger(true);
        }
    }

    @Override
    public String toString() {
        return "IMConversation{uid=" + (mParticipant == null ? 0 : mParticipant.mId) + ",chatType=" + mChatType
                + ",msgs=" + mMsgList.size() + (TextUtils.isEmpty(getLastMsgContent()) ? "" : ",last=" + getLastMsgContent()) + "}";
    }
}
