package com.fenvolin.lib.im;


import com.fenvolin.lib.im.db.IMRecentContactBean;
import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.util.IMLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能描述：会话管理，内存中的会话列表（按对方uid或群id），消息保存与未读计数
 */
public class IMConversationManager {

    /** 从数据库每次加载的会话数 */
    private static final int DB_PAGE = 20;

    private static final Map<Long, IMConversation> sConversationMap = new ConcurrentHashMap<Long, IMConversation>();

    /** 从数据库加载更多会话的回调 */
    public interface ILoadConversationListener {
        void onLoadComplete();
    }

    public static boolean hasConversation(long uid) {
        return sConversationMap.containsKey(uid);
    }

    public static IMConversation getConversation(long uid, int chatType) {
        return getConversation(uid, chatType, null, false);
    }

    public static IMConversation getConversation(long uid, int chatType, boolean notify) {
        return getConversation(uid, chatType, null, notify);
    }

    /**
     * 获取会话，不存在时创建（直播群创建 IMLiveGroupConversation）；seed 为要放入内存的消息
     */
    public static synchronized IMConversation getConversation(long uid, int chatType, List<IMMessage> seed, boolean notify) {
        IMConversation conversation = sConversationMap.get(uid);
        if (conversation == null) {
            IMContact contact = IMContactManager.getContact(uid, chatType);
            if (chatType == 1 && contact instanceof IMChatGroupInfo && ((IMChatGroupInfo) contact).groupType == 7) {
                conversation = new IMLiveGroupConversation(uid);
                conversation.addMsgOnlyMemory(seed);
            } else {
                conversation = new IMConversation(uid, seed, chatType);
            }
            conversation.mRecentContact = IMRecentContactManager.getRecentContact(uid, chatType);
            sConversationMap.put(uid, conversation);
        } else if (seed != null && !seed.isEmpty()) {
            conversation.addMsgOnlyMemory(seed);
        }
        if (notify) {
            notifyConversationChange();
        }
        return conversation;
    }

    /**
     * 创建不对应聊天的虚拟会话（新空间、微信文件夹、推荐位等）
     */
    public static IMConversation createVirtualConversation(long uid, int contactType, Object extra) {
        IMConversation conversation;
        if (contactType == NewSpaseConversation.CONTACT_TYPE) {
            conversation = new NewSpaseConversation(uid);
        } else if (contactType == IMGUFConversation.CONTACT_TYPE) {
            conversation = new IMGUFConversation(uid, extra, 0);
        } else if (uid == WeChatFolderConversation.FOLDER_UID || uid == WeChatFolderConversation.FOLDER_UID_2) {
            conversation = new WeChatFolderConversation(uid, contactType);
        } else {
            IMContact contact = new IMContact(uid);
            contact.setContactType(contactType);
            conversation = new IMConversation(contact, 0);
        }
        sConversationMap.put(uid, conversation);
        return conversation;
    }

    /** 以另一会话对象接替 uid 的会话 */
    public static void putConversation(long uid, IMConversation conversation) {
        sConversationMap.put(uid, conversation);
    }

    public static List<IMConversation> getAllConversation() {
        return new ArrayList<IMConversation>(sConversationMap.values());
    }

    public static Set<Long> getAllConvesationKey() {
        return new HashSet<Long>(sConversationMap.keySet());
    }

    /** 置顶在前，其余按最后消息时间倒序 */
    public static void sort(List<IMConversation> list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, new Comparator<IMConversation>() {
            @Override
            public int compare(IMConversation a, IMConversation b) {
                int top = Integer.compare(b.getTopStatus() == 1 ? 1 : 0, a.getTopStatus() == 1 ? 1 : 0);
                return top != 0 ? top : Long.compare(b.getLastMsgTime(), a.getLastMsgTime());
            }
        });
    }

    /** 消息所属会话的id：群聊为群id，单聊为对方uid */
    public static long getConversationTargetUid(IMMessage message) {
        return message.mChatType == 1 && message.mToContact != null ? message.mToContact.mId : message.getParticipantUid();
    }

    /**
     * 创建数据库中读出的会话（最近联系人 + 最后一条消息）；群消息只在内存、历史在服务端，库中的最后一条
     * 可能早于之后收到的，只留给会话列表（getLastMsg），不放入消息列表，以免拉取历史时从它往前取而漏掉中间的
     */
    public static void createConversationFromDb(List<IMRecentContactBean> list, int chatType) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<IMContact> contacts = new ArrayList<IMContact>();
        for (IMRecentContactBean bean : list) {
            if (bean.chatContact != null) {
                contacts.add(bean.chatContact);
            }
        }
        IMContactManager.addInMemory(contacts, chatType);
        for (IMRecentContactBean bean : list) {
            IMRecentContact recentContact = bean.recentContact;
            // a message that came in since the query has put the chat's recent contact in memory: its conversation holds that one
            if (IMRecentContactManager.getRecentContactFromMemory(recentContact.uid) == null) {
                IMRecentContactManager.addInMemory(recentContact);
            }
            List<IMMessage> seed = new ArrayList<IMMessage>();
            if (recentContact.mRcLastMessage != null && chatType == 0) {
                seed.add(recentContact.mRcLastMessage);
            }
            getConversation(recentContact.uid, recentContact.mChatType, seed, false);
        }
        notifyConversationChange();
    }

    /**
     * 保存一条消息：内存、数据库、最近联系人，收到的消息计未读
     */
    public static void saveMessage(IMMessage message) {
        if (message == null) {
            return;
        }
        long uid = getConversationTargetUid(message);
        List<IMMessage> list = new ArrayList<IMMessage>();
        list.add(message);
        saveMessages(uid, message.mChatType, list, true);
    }

    /** 登录时拉取的离线消息：不计未读，未读数以会话同步给的 unread_count 为准 */
    public static void saveMessages(long uid, int chatType, List<IMMessage> messages) {
        saveMessages(uid, chatType, messages, false);
    }

    private static void saveMessages(long uid, int chatType, List<IMMessage> messages, boolean countUnread) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        IMConversation conversation = getConversation(uid, chatType);
        List<IMMessage> newList = conversation.removeRepeatMessageInMemory(messages);
        if (newList == null || newList.isEmpty()) {
            return;
        }
        conversation.addMessages(newList);
        // 内存中没有、库中已有的（重发、重复推送）不再保存和计未读
        List<IMMessage> fresh = IMDBCreator.findOutNewMsgs(chatType, uid, newList);
        if (fresh.isEmpty()) {
            return;
        }
        IMDBCreator.saveChatMsgs(uid, chatType, fresh);
        IMMessage last = fresh.get(fresh.size() - 1);
        IMRecentContactManager.updateRecentContactLastMsgID(uid, chatType, last);
        conversation.mRecentContact = IMRecentContactManager.getRecentContact(uid, chatType);
        if (countUnread) {
            addUnread(conversation, fresh);
        }
        notifyConversationChange();
    }

    public static void saveMessageInMemoryOnly(IMMessage message) {
        saveMessageInMemoryOnly(message, true);
    }

    /**
     * 只在内存中保存（群消息），更新最近联系人的最后一条消息
     */
    public static void saveMessageInMemoryOnly(IMMessage message, boolean countUnread) {
        if (message == null) {
            return;
        }
        long uid = getConversationTargetUid(message);
        IMConversation conversation = getConversation(uid, message.mChatType);
        if (conversation.addMessage(message) <= 0) {
            return;
        }
        IMRecentContact recentContact = IMRecentContactManager.getRecentContactFromMemory(uid);
        if (recentContact == null) {
            recentContact = conversation.mRecentContact;
            IMRecentContactManager.addInMemory(recentContact);
        }
        recentContact.mChatType = message.mChatType;
        recentContact.mLastMsgId = message.mMsgID;
        recentContact.mRcLastMessage = message;
        conversation.mRecentContact = recentContact;
        if (countUnread) {
            List<IMMessage> list = new ArrayList<IMMessage>();
            list.add(message);
            addUnread(conversation, list);
        }
        notifyConversationChange();
    }

    /** 收到的新消息在聊天界面未打开时计入未读 */
    private static void addUnread(IMConversation conversation, List<IMMessage> messages) {
        if (conversation.mIConversationDataChangeListener != null) {
            return;
        }
        int count = 0;
        for (IMMessage message : messages) {
            if (message.mMsgDirect == 2 && !message.mIsHistoryMsg) {
                count++;
            }
        }
        if (count > 0) {
            conversation.updateUnreadMsgCount(conversation.getUnreadCount() + count);
        }
    }

    /** 用新数据替换内存中的同一条消息 */
    public static void updateChatMessageInMemory(IMMessage message) {
        updateMessageInMemoryOnly(message);
    }

    public static void updateMessageInMemoryOnly(IMMessage message) {
        if (message == null) {
            return;
        }
        IMConversation conversation = sConversationMap.get(getConversationTargetUid(message));
        if (conversation == null) {
            return;
        }
        int index = conversation.mMsgList.indexOf(message);
        if (index >= 0) {
            conversation.mMsgList.set(index, message);
        }
        notifyChatUIChange(conversation.mParticipant.mId);
    }

    public static void deleteConversation(long uid, int chatType, boolean deleteMessages) {
        List<Long> list = new ArrayList<Long>();
        list.add(uid);
        sConversationMap.remove(uid);
        IMRecentContactManager.deleteRecentContact(list, chatType);
        if (deleteMessages) {
            IMMessageManager.deleteMessages(uid);
        }
        notifyConversationChange();
    }

    public static void deleteConversationList(List<Long> uids, int chatType) {
        if (uids == null || uids.isEmpty()) {
            return;
        }
        for (Long uid : uids) {
            sConversationMap.remove(uid);
        }
        IMRecentContactManager.deleteRecentContact(uids, chatType);
        notifyConversationChange();
    }

    /** 删除会话（内存与最近联系人），保留消息记录 */
    public static void delete(long uid) {
        IMConversation conversation = sConversationMap.get(uid);
        deleteConversation(uid, conversation == null ? 0 : conversation.mChatType, false);
    }

    public static void deleteConversationOnlyInMemory(long uid) {
        sConversationMap.remove(uid);
    }

    public static void notifyConversationChange() {
        notifyConversationChange(false);
    }

    /**
     * 通知会话列表刷新
     */
    public static void notifyConversationChange(boolean force) {
        IMLogger.rct("notify conversation change, force:" + force);
        IMRecentContactManager.notifyRecentContactUiChange();
    }

    /**
     * 通知某个会话的聊天界面刷新
     */
    public static void notifyChatUIChange(long uid) {
        final IMConversation conversation = sConversationMap.get(uid);
        if (conversation != null && conversation.mIConversationDataChangeListener != null) {
            com.fenvolin.lib.im.util.others.SystemUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    if (conversation.mIConversationDataChangeListener != null) {
                        conversation.mIConversationDataChangeListener.onConversationDataChanger(false);
                    }
                }
            });
        }
    }

    /**
     * 登录后把本地库中的会话放入内存：单聊、群聊各好友关系（0 关注 1 好友/群 2 其他）最近的一页
     */
    public static void loadConversationsFromDb() {
        for (int chatType = 0; chatType <= 1; chatType++) {
            for (int relation = 0; relation <= 2; relation++) {
                createConversationFromDb(IMDBCreator.getMoreRecentContactListByFriendType(chatType, relation,
                        getAllConvesationKey(), DB_PAGE), chatType);
            }
        }
        notifyConversationChange();
    }

    /** 退出登录时清空内存中的会话、联系人、最近联系人 */
    public static void clear() {
        sConversationMap.clear();
        IMContactManager.clear();
        IMRecentContactManager.clear();
    }
}
