/*
 * Fetches the user's conversation list from the server page by page over TCP. Each page is applied
 * to the local database and to in-memory conversation state on one dedicated daemon worker thread.
 * The public loadAllConversationsFromServer reads the stored sync time and a per-friend-type
 * "pinned loaded" flag, then starts the paged requests. Each response is wrapped in a
 * ContactListRequest and run as a SelfCallable through the singleton's executor. The response
 * callback waits for the ContactListResult and then requests the next page or reports failure. The
 * other methods load the next batch of 20 conversations from the database and check whether more
 * remain there.
 */
package com.fenvolin.lib.im;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.lib.im.db.IMMsgRoaming;
import com.fenvolin.lib.im.db.IMRecentContactBean;
import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.handler.FollowContactListHandler;
import com.fenvolin.lib.im.request.handler.FollowContactListHandler.FollowContactBean;
import com.fenvolin.lib.im.request.tcp.PacketFactory;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

public class WFRequestContactList {
    /**
     * Prefix of the config key for the stored sync time; the friend type is appended, e.g.
     * "load_conversation_time" + 2 gives "load_conversation_time2", so each friend type keeps its
     * own time.
     */
    public static final String LOAD_CONVERSATION_TIME = "load_conversation_time";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static WFRequestContactList instance;
    /**
     * Single-thread executor, so queued pages are applied one at a time in the order they were
     * added.
     */
    private Executor mContactExecutor;
    /**
     * Page index used for the first request and for restarting the full list after the pinned-only
     * pass.
     */
    private static final int LOAD_CONVERSATION_PAGE_SUCCESS = 0;

    private WFRequestContactList() {
        // Daemon thread, so it does not keep the JVM alive; the name makes it recognisable in
        // logs.
        mContactExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setName("saveContactList");
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static WFRequestContactList getInstance() {
        if (null == instance) {
            instance = new WFRequestContactList();
        }
        return instance;
    }

    /**
     * Input for one SelfCallable: the parsed server page to apply.
     */
    public static class ContactListRequest {
        public FollowContactListHandler.FollowContactBean contactBean;
        public int level = 0;
    }

    /**
     * Both flags start true. execSuccess becomes false only when the request is null.
     * saveMsgSuccess becomes false only when the batch save of last messages returns a negative
     * value.
     */
    public static class ContactListResult {
        public boolean execSuccess = true;
        public boolean saveMsgSuccess = true;
    }

    /**
     * Applies one server page in a fixed order: deletions, relation changes, pinned contacts,
     * changed plus customized contacts, special contacts, and then a single conversation-change
     * notification.
     */
    public static class SelfCallable implements Callable<ContactListResult> {
        private ContactListRequest contactData;

        public SelfCallable(ContactListRequest data) {
            contactData = data;
        }

        @Override
        public ContactListResult call() throws Exception {
            ContactListResult contactListResult = new ContactListResult();
            // A null request yields execSuccess false, which the caller treats as a failed page
            // and stops paging.
            if (null == contactData) {
                contactListResult.execSuccess = false;
                return contactListResult;
            }
            IMLogger.roaming("wf-request-list:in callable to exec");
            FollowContactListHandler.FollowContactBean contactBean = contactData.contactBean;
            // Any of these lists may be null; each step below checks its list before use.
            List<IMRecentContactBean> changeContactList = contactBean.mContactInfoList;
            List<IMRecentContactBean> delContactList = contactBean.mDelContactInfoList;
            List<IMRecentContactBean> topContactInfoList = contactBean.mTopContactInfoList;
            List<IMRecentContactBean> specialContactInfoList = contactBean.mSpecialContactInfoList;
            List<IMRecentContactBean> friendChangeContactInfoList = contactBean.mFriendChangeContactInfoList;
            List<IMRecentContactBean> customizedContactsList = contactBean.mCustomizedContactsList;
            List<Long> tempDeleteKeyList;
            List<Long> commonList;
            Map<Long, Integer> topStatusMp;
            // 删除的会话
            if (delContactList != null && !delContactList.isEmpty()) {
                // Beans without a recentContact are skipped; all collected uids are removed in one
                // call.
                tempDeleteKeyList = new ArrayList<Long>();
                for (IMRecentContactBean rcDel : delContactList) {
                    if (rcDel.recentContact != null) {
                        IMLogger.roaming("wf-request-list:delete-contact:" + rcDel.recentContact.uid);
                        tempDeleteKeyList.add(rcDel.recentContact.uid);
                    }
                }
                IMConversationManager.deleteConversationList(tempDeleteKeyList, 0);
            }

            if (friendChangeContactInfoList != null && friendChangeContactInfoList.size() > 0) { // 修改用户关系
                topStatusMp = new HashMap<Long, Integer>();
                Map<Long, Integer> friendKeyMp = new HashMap<Long, Integer>();
                commonList = new ArrayList<Long>();
                for (IMRecentContactBean bean : friendChangeContactInfoList) { // 收集需要查询置顶状态的uid
                    // Only contacts whose new relation is 2 are looked up for their pinned status,
                    // so only they can be un-pinned below.
                    if (bean.recentContact.mUserFriendRelation == 2) {
                        commonList.add(bean.recentContact.uid);
                    }
                }
                Map<Long, Integer> topStatusMap = IMDBCreator.getRecentContactTopStatus(commonList); // 查询最近联系人的置顶状态
                for (IMRecentContactBean bean : friendChangeContactInfoList) {
                    long uid = bean.recentContact.uid;
                    // The containsKey check guards the unboxing of get. Example: uid 7 with
                    // relation 2 stored as pinned (1) gets rc_top_status 0, while uid 8 with
                    // relation 1 only gets its relation written.
                    if (topStatusMap.containsKey(uid) && topStatusMap.get(uid) == 1) {
                        topStatusMp.put(uid, 0);
                    }
                    // 需要更改为新的用户关系
                    friendKeyMp.put(uid, bean.recentContact.mUserFriendRelation);
                }
                // One ContentValues per uid; a uid listed twice ends with the values of its last
                // occurrence.
                Map<Long, ContentValues> recentMap = new HashMap<Long, ContentValues>();
                for (IMRecentContactBean bean : friendChangeContactInfoList) {
                    long uid = bean.recentContact.uid;
                    ContentValues rctValues = new ContentValues();
                    rctValues.put("rc_user_friend_relation", friendKeyMp.get(uid));
                    // Every changed contact gets its new relation. A pinned relation-2 contact found by
                    // the lookup above is un-pinned.
                    if (topStatusMp.containsKey(uid)) {
                        rctValues.put("rc_top_status", topStatusMp.get(uid));
                    }
                    recentMap.put(uid, rctValues);
                }
                IMDBCreator.updateRecentContactData(recentMap); // 更新数据库的用户关系
            }

            // Filled by the pinned pass and read in the changed-contact pass, so a contact already
            // saved as pinned is not saved again there.
            Map<Long, Integer> topContactMap = new HashMap<Long, Integer>();  // key-uid,value-置顶状态
            if (topContactInfoList != null && !topContactInfoList.isEmpty()) {
                List<IMChatContact> topContactList = new ArrayList<IMChatContact>();
                List<IMRecentContact> topRcContactList = new ArrayList<IMRecentContact>();
                for (IMRecentContactBean bean : topContactInfoList) {
                    IMLogger.roaming("wf-request-list:top-contact:" + bean.recentContact.uid);
                    topContactMap.put(bean.recentContact.uid, bean.recentContact.mTopStatus);
                    topContactList.add(bean.chatContact);
                    topRcContactList.add(bean.recentContact);
                }
                // Pinned contacts and their recent-contact rows are added or updated first, then a
                // conversation is requested for each contact id.
                IMContactManager.addOrUpdateContact(topContactList, 0);
                IMRecentContactManager.addOrUpdateRecentContact(topRcContactList);
                for (IMChatContact contact : topContactList) {
                    IMConversationManager.getConversation(contact.mId, 0);
                }
            }

            // 合并自定义会话
            if (customizedContactsList != null && !customizedContactsList.isEmpty()) {
                // When the changed list is null the customized list is used directly; otherwise it
                // is appended into the bean's own mContactInfoList, so the passed-in bean is
                // modified.
                if (changeContactList == null) {
                    changeContactList = customizedContactsList;
                } else {
                    changeContactList.addAll(customizedContactsList);
                }
            }


            if (changeContactList != null && !changeContactList.isEmpty()) {
                List<IMChatContact> contactList;
                List<IMRecentContact> recentContactList;
                List<IMRecentContactBean> contactInfoList = changeContactList;
                List<IMMsgRoaming.IMRoamingPointBean> pointBeenList = new ArrayList<IMMsgRoaming.IMRoamingPointBean>();

                contactList = new ArrayList<IMChatContact>();
                recentContactList = new ArrayList<IMRecentContact>();

                for (IMRecentContactBean chRc : contactInfoList) {
                    IMLogger.roaming("wf-request-list:change-contact:" + chRc.chatContact.mId);
                    // Pinned uids are left out of the save lists here, but they still get a
                    // roaming point and a conversation below.
                    if (!topContactMap.containsKey(chRc.recentContact.uid)) { // 非置顶联系人,add
                        //有更新过会话，保存联系人信息
                        contactList.add(chRc.chatContact);
                        recentContactList.add(chRc.recentContact);
                    }

                    // A roaming point pairs the contact uid with the server id of its last message
                    // and is handed to addErrorPoint.
                    if (chRc.recentContact.mRcLastMessage != null) {
                        //添加回填漫游点
                        pointBeenList.add(new IMMsgRoaming.IMRoamingPointBean(chRc.recentContact.uid,
                                chRc.recentContact.mRcLastMessage.mServerMsgID));
                    }
                }

                if (!pointBeenList.isEmpty()) {
                    IMMsgRoaming.getInstance().addErrorPoint(pointBeenList);
                }

                // Contacts are added or updated here, while recent contacts only go into memory;
                // their database write happens with the last messages in the batch save below.
                IMContactManager.addOrUpdateContact(contactList, 0);
                IMRecentContactManager.addInMemory(recentContactList);

                List<IMMessage> lastMessageList = new ArrayList<IMMessage>();
                List<Long> contactIDList = new ArrayList<Long>();
                // Every changed bean, pinned or not, gets a conversation built with its last
                // message; msgDataList stays empty when there is none.
                for (int i = 0; i < contactInfoList.size(); i++) {
                    IMRecentContactBean bean = contactInfoList.get(i);
                    IMRecentContact chRecent = bean.recentContact;
                    contactIDList.add(chRecent.uid);
                    List<IMMessage> msgDataList = new ArrayList<IMMessage>();
                    if (null != bean.recentContact.mRcLastMessage) {
                        lastMessageList.add(bean.recentContact.mRcLastMessage);
                        msgDataList.add(bean.recentContact.mRcLastMessage);
                    }
                    IMConversationManager.getConversation(chRecent.uid, 0, msgDataList, false);
                }

                // One call saves all last messages together with the non-pinned recent contacts. A
                // negative result marks the page as not fully saved, and the caller carries that
                // forward so the sync time is not stored at the end.
                long saveResult = IMDBCreator.saveChatMsgsForRequestContactsAndRecentContact(lastMessageList, recentContactList);
                if (saveResult < 0) {
                    contactListResult.saveMsgSuccess = false;
                    IMLogger.roaming("wf-request-list:changeContactList save last message error");
                } else {
                    contactListResult.saveMsgSuccess = true;
                    IMLogger.roaming("wf-request-list:changeContactList save last message success");
                }


            }
            if (specialContactInfoList != null && !specialContactInfoList.isEmpty()) {
                List<IMChatContact> specContactList = new ArrayList<IMChatContact>();
                List<IMRecentContact> specRecContactList = new ArrayList<IMRecentContact>();
                for (IMRecentContactBean speRc : specialContactInfoList) {
                    IMRecentContact recentContact = speRc.recentContact;
                    // Only the contact with exactly this uid is adjusted: its last message is
                    // detached, mLastMsgId is zeroed, and the stored read marker is compared
                    // against the detached message.
                    if (recentContact.uid == 5000000000000000000L) {
                        // The last message is captured before the field is cleared on the next
                        // line, so the comparison below still has it.
                        IMMessage lastMessage = speRc.recentContact.mRcLastMessage;
                        speRc.recentContact.mRcLastMessage = null;
                        recentContact.mLastMsgId = 0;
                        String readed = IMDBCreator.getConfig("key_tempcontact_readed_lastmsg");
                        // Example: stored "120" and last message server id 118 give
                        // mLastReadedMsgId 120 ≥ 118, so mUnreadCount becomes -1. A non-numeric
                        // value makes Long.valueOf throw, the exception is swallowed, and the
                        // counts stay unchanged.
                        if (!TextUtils.isEmpty(readed)) {
                            try {
                                recentContact.mLastReadedMsgId = Long.valueOf(readed);
                                if (lastMessage != null && recentContact.mLastReadedMsgId >= lastMessage.mServerMsgID) {
                                    recentContact.mUnreadCount = -1;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    specRecContactList.add(speRc.recentContact);
                    specContactList.add(speRc.chatContact);
                }
                // Recent-contact rows are written before the contact rows for special contacts.
                IMRecentContactManager.addOrUpdateRecentContact(specRecContactList);
                IMContactManager.addOrUpdateContact(specContactList, 0);
            }
            // Runs once per non-null request, even when every list in the page was empty.
            IMConversationManager.notifyConversationChange();
            IMLogger.roaming("wf-request-list:in callable to exec end!");
            return contactListResult;
        }

    }


    /**
     * Typed FutureTask so that the response callback can block on get() for the ContactListResult.
     */
    public static class SelfFutureTask extends FutureTask<ContactListResult> {
        public SelfFutureTask(SelfCallable callable) {
            super(callable);
        }
    }

    /**
     * Queues the task behind any earlier pages; it runs on the single daemon thread.
     */
    public void addTask(SelfFutureTask futureTask) {
        if (mContactExecutor != null) {
            mContactExecutor.execute(futureTask);
        }
    }

    /**
     * Only builds the task; the caller must pass it to addTask before waiting on get(), or get()
     * has nothing to wait for.
     */
    public SelfFutureTask createTask(ContactListRequest data) {
        SelfCallable callable = new SelfCallable(data);
        SelfFutureTask futureTask = new SelfFutureTask(callable);
        return futureTask;
    }


    public static void loadAllConversationsFromServer(final ILoadHistoryContactListener listener, int friendType) { // 从服务器端加载用户会话数据
        Set<Long> keyList = new HashSet<Long>();
        Set<Long> keysInDB = new HashSet<Long>();
        // A missing or unparseable stored time falls back to 0.
        final String saveTimeStr = IMDBCreator.getConfig(LOAD_CONVERSATION_TIME + friendType);
        long saveTime = 0;
        if (!TextUtils.isEmpty(saveTimeStr)) {
            try {
                saveTime = Long.parseLong(saveTimeStr);
            } catch (NumberFormatException e) {
                saveTime = 0;
            }
        }

        // Until the flag is true, the first request asks for pinned contacts only (opType 1); the
        // flag is set after any successful opType 1 response.
        boolean hasLoadAllTop = IMUtils.getPreferenceEntry().getBoolean("has_load_top_contact" + friendType, false);
        int opType = 0; // 是否只加载置顶 0:全部加载 1:仅置顶
        if (!hasLoadAllTop) {
            opType = 1;
        }
        // Starts at page 0 with isAllSaved true; later pages can only turn it false.
        loadAllConversationsFromServer(LOAD_CONVERSATION_PAGE_SUCCESS, listener, saveTime, opType, friendType, true);

    }

    /**
     * 加载会话，全部加载完成后会保存本次返回的时间，让服务端返回的始终是从上次加载的时间，到现在这段时间内有更新的会话数据。
     *
     * @param page       当前页
     * @param listener   监听
     * @param lastTime   上次加载会话的时间。
     * @param opType     0/1 0:漫游全部联系人，1:漫游置顶联系人
     * @param isAllSaved 是否全部保存到数据库
     */
    private static void loadAllConversationsFromServer(final int page, final ILoadHistoryContactListener listener, final long lastTime,
                                                       final int opType, final int friendType, final boolean isAllSaved) {
        // 1. 从服务器加载所有会话。
        Packet packet = PacketFactory.createFollowContactListPacket(page, 100, lastTime, opType, friendType);

        // The packet above requests pages of 100 since lastTime. The server answer arrives in
        // onSuccess as a parsed bean, or in onError.
        RequestManager.sendTcpAsync(packet, new FollowContactListHandler() {

            @Override
            public void onSuccess(FollowContactBean contactBean) {
                IMLogger.roaming("begin to load friend type:" + friendType + "-page:" + page);
                List<IMRecentContactBean> response = contactBean.mContactInfoList;

                List<IMRecentContactBean> delContactList = contactBean.mDelContactInfoList;
                List<IMRecentContactBean> topContactInfoList = contactBean.mTopContactInfoList;
                List<IMRecentContactBean> specialContactInfoList = contactBean.mSpecialContactInfoList;
                List<IMRecentContactBean> friendChangeContactInfoList = contactBean.mFriendChangeContactInfoList;

                // Read only when the page is empty, where it becomes the next stored sync time.
                long ctime = contactBean.time; // "递归会话请求"返回的时间
                // A page counts as empty only when all five lists are null or empty; the
                // customized list is not checked.
                boolean empty = (response == null || response.isEmpty())
                        && (delContactList == null || delContactList.isEmpty())
                        && (topContactInfoList == null || topContactInfoList.isEmpty())
                        && (specialContactInfoList == null || specialContactInfoList.isEmpty())
                        && (friendChangeContactInfoList == null || friendChangeContactInfoList.isEmpty());
                // Set before the emptiness check, so even an empty pinned-only answer marks pinned
                // loading as done.
                if (opType == 1) {
                    // 修改置顶标志位
                    IMUtils.getPreferenceEntry().putBoolean("has_load_top_contact" + friendType, true);
                }
                if (empty) {
                    // An empty pinned-only page restarts at page 0 of the full list with the same
                    // lastTime; no time is saved and the listener is not called yet.
                    if (opType == 1) {
                        loadAllConversationsFromServer(LOAD_CONVERSATION_PAGE_SUCCESS, listener, lastTime, 0, friendType, isAllSaved);
                        return;
                    }
                    // The time is stored only if it is positive and every applied page saved its
                    // messages. Example: if page 1's save fails, allSaved stays false to the end
                    // and the next run reuses the old lastTime, fetching that window again.
                    if (ctime > 0 && isAllSaved) {
                        IMDBCreator.updateConfig(LOAD_CONVERSATION_TIME + friendType, String.valueOf(ctime));
                    }
                    if (listener != null) {
                        listener.onLoadContactComplete();
                    }
                    // The broadcast follows the listener call and is sent only when an app context
                    // is available.
                    Context context = IMHelper.getInstance().getAppContext();
                    if (context != null) {
                        Intent loginIntent = new Intent(IMUtils.ActionUtil.getLoadHistoryContactAction(context));
                        AppUtils.sendBroadcast(context, loginIntent);
                    }
                } else {
                    if (response != null) {
                        IMLogger.roaming("update Contact:" + response.size());
                    }

                    if (delContactList != null) {
                        IMLogger.roaming("delete Contact:" + delContactList.size());
                    }
                    boolean success = true;
                    boolean allSaved = isAllSaved;
                    // This callback thread blocks on get() until the worker has applied the page,
                    // so at most one page is in flight per chain.
                    WFRequestContactList.ContactListRequest contactListRequest = new WFRequestContactList.ContactListRequest();
                    contactListRequest.contactBean = contactBean;
                    WFRequestContactList.SelfFutureTask futureTask = WFRequestContactList.getInstance().createTask(contactListRequest);
                    WFRequestContactList.getInstance().addTask(futureTask);
                    WFRequestContactList.ContactListResult result = null;
                    try {
                        result = futureTask.get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    if (null == result || !result.execSuccess) { // 耗时操作是否完成
                        success = false;
                    }
                    if (result != null) {
                        // Combined with AND, so once a page fails to save, allSaved stays false
                        // for the rest of the chain.
                        allSaved = result.saveMsgSuccess && isAllSaved; // 更新"本次请求会话保存状态"
                    }
                    if (success) {
                        IMLogger.d("IMMsgRoaming:has exec futureTask success,delList size:"
                                + (delContactList == null ? 0 : delContactList.size()));
                        // Later pages always use opType 0; after a top-only request the full list
                        // starts at page 0. lastTime stays the same on every page, so the server
                        // keeps answering for the same time window. Paging stops at the first
                        // full-list page whose five lists are all empty.
                        loadAllConversationsFromServer(opType == 1 ? LOAD_CONVERSATION_PAGE_SUCCESS : page + 1, listener, lastTime, 0, friendType, allSaved);
                    } else if (listener != null) {
                        // A local failure is reported with code 1; paging stops and no sync time
                        // is stored.
                        listener.onLoadFail(1, "local timeout");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                // A server or network error is forwarded as is; paging stops and no sync time is
                // stored.
                if (listener != null) {
                    listener.onLoadFail(errorCode, errorDesc);
                }

            }
        });
    }

    /**
     * Receives the outcome of a paged load: onLoadContactComplete after an empty full-list page,
     * or onLoadFail on a request error or local failure.
     */
    public interface ILoadHistoryContactListener {
        void onLoadFail(int errorCode, String errorDesc);

        void onLoadContactComplete();
    }

    /**
     * Runs off the caller thread and reads up to 20 recent contacts of the given chat and friend
     * type that are not in hasLoadData. It turns them into conversations and then calls the
     * listener inside the same runnable.
     */
    public static void loadMoreConversationsFromDb(final int chatType, final int friendType, final Set<Long> hasLoadData, final IMConversationManager.ILoadConversationListener listener) {
        AppUtils.asynExecute(new Runnable() {
            @Override
            public void run() {
                List<IMRecentContactBean> list = IMDBCreator.getMoreRecentContactListByFriendType(chatType, friendType, hasLoadData, 20);
                IMConversationManager.createConversationFromDb(list, chatType);
                if (listener != null) {
                    listener.onLoadComplete();
                }
            }
        });
    }

    /**
     * 是否还有更多的会话
     */
    public boolean hasMoreConversation(int friendType) {
        // Compares the database count for this friend type with the loaded non-temporary
        // conversations of that relation type. Example: 30 in the database and 25 loaded gives
        // true.
        int count = IMDBCreator.getRecentContactCount(friendType);
        List<IMConversation> allConversation = IMConversationManager.getAllConversation();
        int loadCount = 0;
        for (IMConversation conversation : allConversation) {
            if (!conversation.isTempConversation() && conversation.getRelationType() == friendType) {
                loadCount++;
            }
        }
        return count > loadCount;
    }

    /**
     * 是否还有更多的会话
     */
    public boolean hasMoreConversation(int chatType, int friendType, Set<Long> loadData, boolean justCurrentListHasMore) {
        // An empty or null key list from the database means nothing more to load. With
        // justCurrentListHasMore, the result is true only if some key is not already a loaded
        // conversation key. Example: keys {1, 2} with loaded {1, 2, 3} gives false.
        boolean hasMore = true;
        List<Long> keyList = IMDBCreator.hashMoreRecentContactWithData(chatType, friendType, loadData);
        if (keyList == null || keyList.size() <= 0) {
            hasMore = false;
        } else if (justCurrentListHasMore) {
            hasMore = false;
            Set<Long> allConversationKeyLoad = IMConversationManager.getAllConvesationKey();
            for (Long item : keyList) {
                if (!allConversationKeyLoad.contains(item)) {
                    hasMore = true;
                    break;
                }
            }
        }
        return hasMore;
    }
}
