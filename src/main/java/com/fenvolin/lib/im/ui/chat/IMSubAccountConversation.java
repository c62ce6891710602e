package com.fenvolin.lib.im.ui.chat;

import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.util.IMLogger;

import im.util.MainThreadHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 成员账户会话
 */
public class IMSubAccountConversation extends IMConversation {

    public IMSubAccountConversation(long toId) {
        this(toId, 0);
    }

    private IMSubAccountConversation(long toId, int chatType) {
        this(toId, null, chatType);
    }

    /**
     * The message list argument is not passed on; the superclass always receives null.
     */
    private IMSubAccountConversation(final long toId, List<IMMessage> params,
                                     final int chatType) {
        super(toId, null, chatType);
    }

    /**
     * 添加一条消息
     * @param msg 消息对象
     * @return 返回影响的消息条数mCount，>0表示消息添加成功，否则失败（重复消息也当做失败）
     */
    @Override
    public int addMessage(IMMessage msg) {
        int mCount = 0;
        if (msg == null) {
            return mCount;
        }

        List<IMMessage> mList = new ArrayList<>();
        mList.add(msg);
        mCount = addMessages(mList);

        return mCount;
    }

    /**
     * 添加消息
     * @return 返回影响的消息条数mCount，>0表示消息添加成功，否则失败（重复消息也当做失败）
     */
    @Override
    public int addMessages(List<IMMessage> msgList) {
        int mCount = 0;
        if (msgList == null || msgList.isEmpty()) {
            return mCount;
        }

        // Duplicates inside the batch and messages already in the conversation are dropped first,
        // so the returned count covers only new ones: for [a, a, b] with b already shown, the
        // result is 1.
        msgList = removeRepeatMessageInMemory(msgList);
        if (msgList != null && !msgList.isEmpty()) {
            // Messages reach mMsgList later on the main thread, so the count is what was queued,
            // not what is already stored.
            addMsgInUIThread(msgList, false, true);
            mCount = msgList.size();
        } else {
            IMLogger.d("insert repeat(memory) messages ignored");
        }

        return mCount;
    }

    /**
     * 添加加载旧消息记录
     */
    public void addHistoryMessage(List<IMMessage> msgList) {
        if (msgList == null || msgList.isEmpty()) {
            return;
        }

        msgList = removeRepeatMessageInMemory(msgList);
        if (msgList != null && !msgList.isEmpty()) {
            addHistoryMsgInUIThread(msgList);
        } else {
            IMLogger.d("insert repeat(memory) messages ignored");
        }
    }

    /**
     * 在当前会话对象中移除重复的消息
     */
    @Override
    public List<IMMessage> removeRepeatMessageInMemory(List<IMMessage> msgList) {
        if (msgList == null || msgList.isEmpty()) {
            return msgList;
        }

        // A single-message list is not copied, so the removeAll below changes the caller's list.
        // Larger lists become a new list in first-seen order.
        if (msgList.size() > 1) {
            //用LinkedHashSet快速去重
            msgList = new ArrayList<>(new LinkedHashSet<>(msgList));
        }

        //去除已经存在的
        msgList.removeAll(mMsgList);

        return msgList;
    }

    /**
     * 在UI线程更新对话属性，通知数据更新
     */
    @Override
    public void addMsgInUIThread(final List<IMMessage> msgList,
                                 final boolean isLoadHistory,
                                 final boolean isNotifyAdapter) {
        if (msgList == null || msgList.isEmpty()) {
            return;
        }

        MainThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //防止重复消息进入
                if (msgList.size() == 1) {
                    // Only single-message batches are checked again here, because mMsgList may
                    // have gained that message between the caller's duplicate filter and this run.
                    IMMessage message = msgList.get(0);
                    if (mMsgList.contains(message)) {
                        return;
                    }
                }

                // The participant comes from the first message: direction 2 uses the sender, any
                // other direction the recipient. The position rule below reads it, so it must be
                // set first.
                if (mParticipant == null) {
                    IMMessage message = msgList.get(0);
                    if (message.mMsgDirect == 2) {
                        mParticipant = IMContactManager.getContact(
                                message.mFromContact.mId, mChatType);
                    } else {
                        mParticipant = IMContactManager.getContact(
                                message.mToContact.mId, mChatType);
                    }
                }

                //联系人ID为100时，历史消息追加到末尾，新消息插入到开头；其他会话相反
                if (isLoadHistory) {
                    int position = mParticipant.mId == 100L ?
                            mMsgList.size() : 0;
                    mMsgList.addAll(position, msgList);
                } else {
                    int position = mParticipant.mId != 100L ?
                            mMsgList.size() : 0;
                    mMsgList.addAll(position, msgList);
                }
                if (mIConversationDataChangeListener != null) {
                    mIConversationDataChangeListener.onConversationDataChanger(isNotifyAdapter);
                }
            }
        });
    }

    /**
     * 添加历史后更新UI
     */
    public void addHistoryMsgInUIThread(final List<IMMessage> msgList) {
        if (msgList == null || msgList.isEmpty()) {
            return;
        }

        MainThreadHelper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // History always goes to the front here, whatever the participant id, and without
                // the main-thread duplicate check that addMsgInUIThread does.
                mMsgList.addAll(0, msgList);
                if (mIConversationDataChangeListener != null) {
                    mIConversationDataChangeListener.onConversationDataChanger(true);
                }
            }

        });
    }

    /**
     * 清空聊天记录
     */
    public void clear() {
        // mParticipant must already be set, otherwise this throws. Only the in-memory list empties,
        // later on the main thread: the stored messages and the contact's recent contact stay.
        long contactId = mParticipant.mId;
        List<Long> mList = new ArrayList<>();
        mList.add(contactId);
        MainThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mMsgList.clear();
                if (mIConversationDataChangeListener != null) {
                    mIConversationDataChangeListener.onConversationDataChanger(true);
                }
            }
        });
    }

}
