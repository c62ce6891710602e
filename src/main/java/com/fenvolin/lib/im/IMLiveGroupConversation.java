/*
 * Extends the base conversation for a live group by keeping a list of teacher messages next to the
 * full mMsgList, and switching which list the read methods expose. mTeacherOnly, true by default,
 * decides whether counts, indexing, lookups, getAllMessage and image filtering use mTeacherList or
 * the inherited list. New and history messages are deduplicated against memory, then appended or
 * prepended on the UI thread. On that thread, messages with mMsgDirect 1, or whose sender has
 * identity 1 or 2 in the group, also go to mTeacherList. Each list change ends by notifying
 * mIConversationDataChangeListener.
 */
package com.fenvolin.lib.im;

import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * 功能描述：直播群的Conversation, 添加了仅看老师发言的功能
 * <p>
 * 使用场景：直播群，展开历史记录，需要展示整个群的消息，或者仅看老师的消息
 * <p>
 */
public class IMLiveGroupConversation extends IMConversation {

    // 保存老师消息数据列表
    private List<IMMessage> mTeacherList = new CopyOnWriteArrayList<IMMessage>();

    // 是否仅看老师的消息
    private boolean mTeacherOnly = true;

    /**
     * Passes a null list and 1 to the base constructor and sets groupType to 7, whatever msgList
     * and recentChatType hold. The cast needs the base constructor to have made mParticipant an
     * IMChatGroupInfo.
     */
    private IMLiveGroupConversation(long uid, List<IMMessage> msgList, int recentChatType) {
        super(uid, null, 1);
        ((IMChatGroupInfo) this.mParticipant).groupType = 7;
    }

    /**
     * 构造函数
     *
     * @param uid 群ID
     */
    public IMLiveGroupConversation(long uid) {
        // Chains through both private constructors, so every public instance ends up with
        // groupType 7.
        this(uid, 1);
    }

    private IMLiveGroupConversation(long uid, int recentChatType) {
        this(uid, null, 1);
    }

    /**
     * 获取聊天对话的消息个数
     *
     * @return 消息个数
     */
    @Override
    public int getMessageCount() {
        // In teacher-only mode, the count, getMessage positions and getMessageIndex all refer to
        // mTeacherList, so a caller must use one mode for all three. Calling setTeacherOnly
        // changes what every position means.
        return mTeacherOnly ? mTeacherList.size() : super.getMessageCount();

    }

    /**
     * 获取消息在会话中处于第几个位置
     *
     * @param message 消息
     * @return 返回消息在会话中处于第几个位置
     */
    @Override
    public int getMessageIndex(IMMessage message) {
        return mTeacherOnly ? mTeacherList.indexOf(message) : super.getMessageIndex(message);
    }

    /**
     * 获取指定位置的消息
     *
     * @param index 消息位置
     * @return 返回指定位置的消息
     */
    @Override
    public IMMessage getMessage(int index) {
        return mTeacherOnly ? mTeacherList.get(index) : super.getMessage(index);
    }

    /**
     * 获取会话中的第一条消息
     *
     * @return 返回会话中的第一条消息
     */
    @Override
    public IMMessage getFirstMsg() {
        // Returns null rather than throwing when the active list is empty.
        IMMessage imMessage = null;
        if (mTeacherOnly){
            if (mTeacherList != null && !mTeacherList.isEmpty()) {
                imMessage = mTeacherList.get(0);
            }
        }else{
            if(mMsgList != null && !mMsgList.isEmpty()) {
                imMessage = mMsgList.get(0);
            }
        }
        return imMessage;
    }

    /**
     * 查找指定消息ID的消息
     *
     * @param msgID 消息ID
     * @return 返回指定消息ID的消息
     */
    @Override
    public IMMessage findMessage(long msgID) {
        // Scans only the active list, so a message held only in mMsgList is not found while
        // mTeacherOnly is true.
        List<IMMessage> msgList = mTeacherOnly ? mTeacherList : mMsgList;
        if (msgList != null && !msgList.isEmpty()) {
            for (int i = 0; i < msgList.size(); i++) {
                if (msgList.get(i).mMsgID == msgID) {
                    return msgList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 添加消息
     *
     * @param insertMsg 需要增加的消息
     * @return 消息增加个数
     */
    @Override
    public int addMessage(final IMMessage insertMsg) {
        int retCount = 0;
        if (insertMsg == null) {
            return retCount;
        }
        // Wraps the single message so it takes the same dedup and UI-thread path as a batch. The
        // result is 1 when kept and 0 when the message was already in memory.
        List<IMMessage> list = new ArrayList<IMMessage>();
        list.add(insertMsg);
        return addMessages(list);
    }

    /**
     * 添加聊天消息
     *
     * @param insertList 需要增加的消息列表
     * @return 返回增加消息个数
     */
    @Override
    public int addMessages(final List<IMMessage> insertList) {
        int retCount = 0;
        if (insertList == null || insertList.isEmpty()) {
            return retCount;
        }
        List<IMMessage> newList = removeRepeatMessageInMemory(insertList);
        if (newList == null || newList.isEmpty()) {
            IMLogger.d("insert repeat(memory) messages ignored");
            return retCount;
        }
        // Appends (isLoadLocalMsg false) and asks the view to move to the bottom. The count is
        // returned once the work is handed to runInUIThread, so the lists may not contain the
        // messages yet.
        addMsgInUIThread(newList, false, true);
        retCount = newList.size();
        return retCount;
    }


    /**
     * 添加聊天消息(加载历史消息时调用)
     *
     * @param insertList 需要增加的消息列表
     * @param onlyTeacher 是否只插入入老师消息
     */
    public void addHistoryMessage(final List<IMMessage> insertList, final boolean onlyTeacher) {
        if (insertList == null || insertList.isEmpty()) {
            return;
        }
        // Dedup follows the current mTeacherOnly, not onlyTeacher. With mTeacherOnly false, only
        // mMsgList is checked even when inserting teacher-only history.
        List<IMMessage> newList = removeRepeatMessageInMemory(insertList);
        if (newList == null || newList.isEmpty()) {
            IMLogger.d("insert repeat(memory) messages ignored");
            return;
        }
        // History is always prepended, and the listener is always told to move to the bottom.
        addHistoryMsgInUIThread(newList, onlyTeacher);
    }


    /**
     * 去除列表中与内存中的重复消息
     *
     */
    @Override
    public List<IMMessage> removeRepeatMessageInMemory(final List<IMMessage> imMessages) {
        List<IMMessage> newList = imMessages;
        if (imMessages != null && !imMessages.isEmpty()) {
            // A batch of two or more is collapsed through a LinkedHashSet, which keeps
            // first-occurrence order and relies on IMMessage equals/hashCode. A one-element list
            // is not copied, so removeAll edits the caller's list. Example: for [A, B, A] with A
            // already in mMsgList, the set gives [A, B] and removeAll leaves [B].
            if (imMessages.size() > 1) {
                Set<IMMessage> set = new LinkedHashSet<IMMessage>(imMessages);
                newList = new ArrayList<IMMessage>(set);
            }
            // Appends reach the full list in either mode, so messages are always compared against
            // it, and in teacher-only mode against the teacher list too.
            if (mTeacherOnly){
                newList.removeAll(mTeacherList);
            }
            newList.removeAll(mMsgList);
        }
        return newList;
    }

    /**
     * 刷新UI，添加消息
     *
     * @param insertList     新插入的消息
     * @param isLoadLocalMsg 是否插入到列表头部
     * @param isMoveToBottom 是否移动到底部
     */
    @Override
    public void addMsgInUIThread(final List<IMMessage> insertList, final boolean isLoadLocalMsg, final boolean isMoveToBottom) {
        if (insertList == null || insertList.isEmpty()) {
            return;
        }

        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // Prepend path: in teacher-only mode the batch goes only into mTeacherList,
                // unfiltered, and mMsgList does not receive it.
                if (isLoadLocalMsg) {
                    //加入列表
                    if (mTeacherOnly){
                        mTeacherList.addAll(0, insertList);
                    }else {
                        mMsgList.addAll(0, insertList);
                        // 过滤老师消息
                        int insertSize = insertList.size();
                        // Walking the batch backwards and inserting each match at index 0 keeps
                        // teacher messages in batch order at the head. For batch [X, T1, Y, T2] it
                        // inserts T2 then T1, giving [T1, T2, ...old].
                        for (int i = insertSize - 1; i >= 0; i--) {
                            IMMessage message = insertList.get(i);
                            boolean insert = false;
                            if (message.mMsgDirect == 1) {
                                // 老师命令消息:直接加入到老师观看列表
                                insert = true;
                            } else {
                                if (isTeacherMessage(message)) {
                                    insert = true;
                                }
                            }
                            if (insert) {
                                // The contains check keeps a message from appearing twice in
                                // mTeacherList.
                                if (!mTeacherList.contains(message)) {
                                    mTeacherList.add(0, message);
                                }
                            }
                        }
                    }
                }else {
                    // The append path always adds to mMsgList, whatever the mode, and appends
                    // teacher matches to mTeacherList in batch order; this is why dedup always
                    // checks mMsgList.
                    mMsgList.addAll(insertList);
                    // 过滤老师消息
                    List<IMMessage> teacherList = new ArrayList<IMMessage>();
                    for (IMMessage message : insertList) {
                        // mMsgDirect 1 counts as a teacher message without the group-member
                        // lookup.
                        if (message.mMsgDirect == 1) {// 老师命令消息:直接加入到老师观看列表
                            teacherList.add(message);
                            continue;
                        }
                        if (isTeacherMessage(message)){
                            teacherList.add(message);
                        }
                    }
                    if (!teacherList.isEmpty()) {
                        // 加入到老师观看列表
                        mTeacherList.addAll(teacherList);
                    }
                }

                //更新UI
                if (mIConversationDataChangeListener != null) {
                    mIConversationDataChangeListener.onConversationDataChanger(isMoveToBottom);
                }
            }
        });
    }

    /**
     * 刷新UI，添加消息(加载历史消息时调用)
     *
     * @param insertList     新插入的消息
     * @param onlyTeacher 是否只插入入老师消息
     */
    public void addHistoryMsgInUIThread(final List<IMMessage> insertList, final boolean onlyTeacher) {
        if (insertList == null || insertList.isEmpty()) {
            return;
        }

        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // With onlyTeacher the batch is prepended to mTeacherList unfiltered and mMsgList
                // is left alone. Otherwise the same backward prepend as in addMsgInUIThread
                // applies.
                if (onlyTeacher){
                    mTeacherList.addAll(0, insertList);
                }else {
                    mMsgList.addAll(0, insertList);
                    // 过滤老师消息
                    int insertSize = insertList.size();
                    for (int i = insertSize - 1; i >= 0; i--) {
                        IMMessage message = insertList.get(i);
                        boolean insert = false;
                        if (message.mMsgDirect == 1) {
                            // 老师命令消息:直接加入到老师观看列表
                            insert = true;
                        } else {
                            if (isTeacherMessage(message)) {
                                insert = true;
                            }
                        }
                        if (insert) {
                            if (!mTeacherList.contains(message)) {
                                mTeacherList.add(0, message);
                            }
                        }
                    }
                }

                //更新UI
                if (mIConversationDataChangeListener != null) {
                    mIConversationDataChangeListener.onConversationDataChanger(true);
                }
            }
        });
    }

    /**
     * 获取所有消息，老师观看列表或所有聊天记录
     *
     * @return 当前模式下的消息列表
     */
    @Override
    public List<IMMessage> getAllMessage() {
        return mTeacherOnly ? mTeacherList : mMsgList;
    }

    /**
     * 获取当前聊天图片
     *
     * @return 当前模式下的图片消息列表
     */
    @Override
    public List<IMMessage> getCurrentImageMessage() {
        List<IMMessage> msgList = new ArrayList<IMMessage>();
        List<IMMessage> allMessage = mTeacherOnly ? mTeacherList : mMsgList;
        if (allMessage != null && !allMessage.isEmpty()) {
            for (IMMessage message : allMessage) {
                if (message.getMediaType() == 2) {
                    msgList.add(message);
                }
            }
        }
        return msgList;
    }

    /**
     * 判断消息是否是老师消息
     *
     * @param message 消息
     * @return 发送者身份为1或2时返回true
     */
    public boolean isTeacherMessage(IMMessage message) {
        // Looks up the sender (mFromContact id) as a member of the group given by mToContact. A
        // null message, an unknown member, or any identity other than 1 or 2 gives false.
        if (message != null) {
            IMChatGroupMemberInfo memberInfo = IMChatGroupManager.getInstance()
                    .getGroupMemberInfo(message.mToContact.mId, message.mFromContact.mId, false);
            if (memberInfo != null && (memberInfo.mIdentity == 2 ||
                    memberInfo.mIdentity == 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否仅看老师的发言
     *
     * @return true: 仅看老师的发言 false: 所有人的消息
     */
    public boolean isTeacherOnly() {
        return mTeacherOnly;
    }

    /**
     * 设置是否仅看老师的发言
     *
     * @param teacherOnly true: 仅看老师的发言 false: 所有人的消息
     */
    public void setTeacherOnly(boolean teacherOnly) {
        // Only flips the flag and notifies no listener, so this call alone doesn't tell a view
        // showing the lists to redraw.
        this.mTeacherOnly = teacherOnly;
    }

    /**
     * 清空该对话
     */
    public void clear() {
        // The uid is read now because the managers drop the conversation at once, while
        // mParticipant is nulled later on the UI thread. Until that runnable runs, this object
        // still holds its messages.
        final long uid = this.mParticipant.mId;
        final List<Long> uids = new ArrayList<Long>();
        uids.add(uid);
        //删除内存中的会话
        IMConversationManager.deleteConversationOnlyInMemory(uid);
        //删除内存中的最近联系人
        IMRecentContactManager.deleteRecentContactOnlyInMemory(uid);
        // 清空消息列表
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // 清空聊天内存数据
                IMLiveGroupConversation.this.mParticipant = null;
                IMLiveGroupConversation.this.mRecentContact = null;
                // Both lists are cleared so that neither mode keeps showing the old messages.
                IMLiveGroupConversation.this.mMsgList.clear();
                IMLiveGroupConversation.this.mTeacherList.clear();
                //更新UI
                if (mIConversationDataChangeListener != null) {
                    mIConversationDataChangeListener.onConversationDataChanger(true);
                }
            }
        });
    }
}
