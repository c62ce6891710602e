/*
 * Syncs the current user's group chat list and group message history from the server into the
 * local IM managers and database. loadGroupListFromServer reads a saved timestamp and pages
 * through the group list 100 at a time. Each page applies deletions first, then pinned groups,
 * then unpinned groups, all through parseGroupList, which updates contacts, recent contacts and
 * conversations and saves last messages. Only after the final page does it store the new
 * timestamp, call the callback and send two broadcasts. History loads fetch messages for one
 * group, request member info for their senders, then add them to the conversation; all server
 * calls are asynchronous and report back through the two listener interfaces at the end.
 */
package com.fenvolin.lib.im.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.android.kdnetworkadapter.HttpManager;
import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMLiveGroupConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMRecentContact;
import com.fenvolin.lib.im.IMRecentContactManager;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.body.MsgBodyFactory;
import com.fenvolin.lib.im.db.IMRecentContactBean;
import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.HttpRequestProxy;
import com.fenvolin.lib.im.request.http.ThorHttpRequestTask;
import com.fenvolin.lib.im.request.http.bean.group.GetGroupListResponse;
import com.fenvolin.lib.im.request.http.bean.group.GroupHistoryBean;
import com.fenvolin.lib.im.request.http.bean.group.GroupHistoryMsgBean;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;
import com.fenvolin.weishop.network.Callback;
import com.fenvolin.weishop.network.api.IRequestError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Used through the shared instance from getInstance; it holds no instance fields, so all state
 * lives in the managers and database it calls.
 */
public class WFRequestGroupDataList {

    /**
     * Shared instance, created on the first call to getInstance; it is public and mutable, so any
     * code can replace it.
     */
    public static WFRequestGroupDataList instance;
    /**
     * Config key under which the server's sync time is stored as a decimal string; read at the
     * start of a full load and written after the final page.
     */
    public static final String LOAD_CONVERSATION_TIME = "load_conversation_time_group";
    /**
     * A normal group conversation is topped up from the server only while it holds fewer than this
     * many messages.
     */
    private static final int GROUP_MAX_FILL_PAGE_COUNT = 20;

    /**
     * Creates the instance on first use and returns the same one after that.
     */
    public static WFRequestGroupDataList getInstance() {
        if (instance == null) {
            instance = new WFRequestGroupDataList();
        }
        return instance;
    }

    /**
     * 加载所有会话
     * @param callback
     */
    public void loadGroupListFromServer(final ILoadRecentContactCallback callback) {
        // An absent or empty value, or one that is not a valid long, leaves time at 0, e.g. a
        // stored "abc" makes the request send time 0.
        String saveTime = IMDBCreator.getConfig(LOAD_CONVERSATION_TIME);
        long time = 0;
        if (!TextUtils.isEmpty(saveTime)) {
            try {
                time = Long.parseLong(saveTime);
            } catch (NumberFormatException e) {
            }
        }
        // Paging always starts at page 1, and later pages reuse the same time, so every page is
        // requested against the same watermark.
        loadGroupListFromServer(1, time, callback);
    }

    /**
     * Requests one page of at most 100 groups; onSuccess calls this again for the next page, so
     * callers see one completion after the final page, or a failure from whichever page fails.
     */
    private void loadGroupListFromServer(final int pageIndex, final long time, final ILoadRecentContactCallback callback) {
        long uid = IMSessionManager.getInstance().getCurrentUid();
        // The page size 100 here must match the 100 checked below to decide whether another page
        // exists.
        HttpRequestProxy requestInfo = HttpRequestFactory.getGroupList(uid, pageIndex, 100, time);
        HttpManager.getInstance().commonAsyncPost(ThorHttpRequestTask.toRealRequest(requestInfo), new Callback.CommonCallback<GetGroupListResponse>() {
            @Override
            public void onSuccess(GetGroupListResponse resultValue) {
                // A null response ends the chain without calling the callback or sending the
                // broadcasts.
                if(resultValue != null) {
                    // Ids of groups removed on the server, collected first so that the pinned and
                    // unpinned lists in the same response can skip them.
                    List<Long> tempDeleteKeyList = new ArrayList<>();
                    if (resultValue.deleteList != null
                            && !resultValue.deleteList.isEmpty()) {
                        for (GetGroupListResponse.GroupInfoDeleteBean rcDel : resultValue.deleteList) {
                            if (rcDel.groupId != null) {
                                // Entries with a null groupId are ignored; the rest are parsed as
                                // longs, so a non-numeric id throws here.
                                tempDeleteKeyList.add(Long.valueOf(rcDel.groupId));
                            }
                        }
                        // Local conversations of deleted groups are removed before any group is
                        // rebuilt, with the same type code 1 used for every manager call in this
                        // class.
                        IMConversationManager.deleteConversationList(tempDeleteKeyList, 1);
                    }

                    //先建置顶
                    if (null != resultValue.topList
                            && !resultValue.topList.isEmpty()) {
                        List<GetGroupListResponse.GroupInfo> topList = new ArrayList<>();
                        for (GetGroupListResponse.GroupInfo groupInfo : resultValue.topList) {
                            // Example: deleteList holds groupId "7" and topList holds groups 7 and
                            // 9; only group 9 reaches parseGroupList.
                            if (!tempDeleteKeyList.contains(Long.valueOf(groupInfo.groupId))) {
                                topList.add(groupInfo);
                            }
                        }
                        // Pinned groups are parsed with parseTop true, so their topType can change
                        // the pinned state.
                        parseGroupList(topList, true);
                    }

                    //再建非置顶
                    if (null != resultValue.groupList
                            && !resultValue.groupList.isEmpty()) {
                        List<GetGroupListResponse.GroupInfo> changeList = new ArrayList<>();
                        for (GetGroupListResponse.GroupInfo groupInfo : resultValue.groupList) {
                            if (!tempDeleteKeyList.contains(Long.valueOf(groupInfo.groupId))) {
                                // A group found in both lists is handled only as pinned; the check
                                // relies on GroupInfo's equality, and when topList is null every
                                // non-deleted group is kept.
                                if(resultValue.topList == null) {
                                    changeList.add(groupInfo);
                                } else if (!resultValue.topList.contains(groupInfo)) {
                                    changeList.add(groupInfo);
                                }
                            }
                        }
                        // Unpinned groups pass parseTop false, so their existing pinned state is
                        // left untouched.
                        parseGroupList(changeList, false);
                    }
                    // A full page of 100 groups means more may follow, so the next page is fetched
                    // with the same time; e.g. 100 groups on page 1 leads to page 2, and 37 on
                    // page 2 ends the chain.
                    if (resultValue.groupList != null
                            && resultValue.groupList.size() >= 100) {
                        loadGroupListFromServer(pageIndex + 1, time, callback);
                    } else {
                        // The new watermark comes from the final page's time string; zero or
                        // negative values keep the previously stored one.
                        long time = Long.parseLong(resultValue.time);
                        if(time > 0) {
                            IMDBCreator.updateConfig(LOAD_CONVERSATION_TIME, String.valueOf(time));
                        }
                        // Completion and both broadcasts happen once, after the final page, so
                        // receivers see every page already applied.
                        if (callback != null) {
                            callback.onLoadContactComplete();
                        }
                        Context context = IMHelper.getInstance().getAppContext();
                        if(context != null) {
                            // The broadcast action strings are built from the context by
                            // IMUtils.ActionUtil.
                            Intent intent = new Intent(IMUtils.ActionUtil.getLoadHistoryContactAction(context));
                            AppUtils.sendBroadcast(context, intent);
                            Intent intent2 = new Intent(IMUtils.ActionUtil.getGroupContactLoadSuccessAction(context));
                            AppUtils.sendBroadcast(context, intent2);
                        }
                    }

                }
            }

            @Override
            public void onFail(IRequestError requestError) {
                if (callback != null) {
                    callback.onLoadFail(requestError.getApiErrorCode(), requestError.getErrorMsg());
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Turns server group entries into contact, recent-contact and conversation state, then
     * persists their last messages; an empty list does nothing.
     */
    private void parseGroupList(List<GetGroupListResponse.GroupInfo> list, boolean parseTop) {
        if(!list.isEmpty()) {
            List<IMChatGroupInfo> contactList
                    = new ArrayList<>();
            List<IMRecentContact> recentContactList = new ArrayList<>();
            Map<Long, Integer> atMap = new HashMap<>();//key：群id，value：@状态
            for(GetGroupListResponse.GroupInfo groupInfo : list) {
                // Groups without a last message are skipped entirely, so they get no contact
                // update, recent entry or at status.
                if(groupInfo.lastMessage != null) {
                    IMChatGroupInfo imChatGroupInfo
                            = (IMChatGroupInfo) IMContactManager.getContact(Long.parseLong(groupInfo.groupId), 1);
                    imChatGroupInfo.mName = groupInfo.groupName;
                    // messageRemind 1 turns do-not-disturb on; any other value turns it off.
                    imChatGroupInfo.mChatConfig.isDisturb = groupInfo.messageRemind == 1;
                    imChatGroupInfo.lastMessageSenderUserName = groupInfo.lastMessageSenderName;
                    imChatGroupInfo.lastReadMessageId = groupInfo.lastReadMessageId;
                    imChatGroupInfo.identity = groupInfo.identity;
                    imChatGroupInfo.mHeadUrl = groupInfo.groupHeadImg;
                    imChatGroupInfo.memberStatus = groupInfo.memberStatus;
                    imChatGroupInfo.groupType = groupInfo.groupType;
                    imChatGroupInfo.atMessage = groupInfo.atMessage;
                    imChatGroupInfo.memberCount = groupInfo.memberCount;
                    imChatGroupInfo.ownerShopId = groupInfo.hostShopId;
                    imChatGroupInfo.mGroupNotice = groupInfo.imAnnouncement;
                    imChatGroupInfo.mGroupNoticeTop = groupInfo.announcementTop;
                    imChatGroupInfo.mGroupExtension = groupInfo.extend;

                    imChatGroupInfo.setGroupPortrait(groupInfo.portraitList);

                    IMMessage lastMessage = parseMessage(groupInfo.lastMessage);
                    IMRecentContact recentContact = IMRecentContactManager.getRecentContact(Long.parseLong(groupInfo.groupId), 1);
                    // The recent entry takes the server's unread count and points at the parsed
                    // last message, copying its local message id into mLastMsgId.
                    recentContact.mUnreadCount = groupInfo.unreadCount;
                    recentContact.mRcLastMessage = lastMessage;
                    recentContact.mLastMsgId = lastMessage.mMsgID;
                    recentContact.mUserFriendRelation = 1;

                    // Pinned state changes only for entries from the pinned list: topType 1 pins,
                    // 2 unpins, and any other value leaves it as it was.
                    if(parseTop) {
                        if(groupInfo.topType == 1) {
                            recentContact.changeTopStatus(1);
                        } else if(groupInfo.topType == 2) {
                            recentContact.changeTopStatus(0);
                        }
                    }
                    contactList.add(imChatGroupInfo);
                    recentContactList.add(recentContact);
                    atMap.put(Long.parseLong(groupInfo.groupId), groupInfo.atType);
                }
            }

            // Contacts and recent entries are stored in bulk after the loop, before conversations
            // are built from them.
            IMContactManager.addOrUpdateContact(contactList, 1);
            IMRecentContactManager.addInMemory(recentContactList);

            List<IMMessage> lastMessageList = new ArrayList<>();
            // Each recent entry with a last message yields one conversation seeded with that
            // single message, and the message also joins the list saved to the database.
            for(int i = 0; i < recentContactList.size(); i++) {
                List<IMMessage> msgDataList = new ArrayList<>();
                if(recentContactList.get(i).mRcLastMessage != null) {
                    msgDataList.add(recentContactList.get(i).mRcLastMessage);
                    lastMessageList.add(recentContactList.get(i).mRcLastMessage);
                    long uid = recentContactList.get(i).uid;
                    IMConversation conversation = IMConversationManager.getConversation(uid, 1,
                            msgDataList, false);
                    // The at status recorded for a group id is applied only when the entry's uid
                    // matches a key in atMap.
                    if(atMap.containsKey(uid)) {
                        conversation.saveGroupAtStatus(atMap.get(uid), true);
                    }
                }
            }

            // Last messages and their recent entries are written together in one call.
            IMDBCreator.saveChatMsgsForRequestGroupList(lastMessageList, recentContactList);
        }
    }

    /**
     * Builds a history message from the server's last-message bean; its numeric fields arrive as
     * strings and are parsed, so a null or non-numeric value throws.
     */
    private IMMessage parseMessage(final GetGroupListResponse.LastMessage messageBean) {
        IMMessage message = null;
        if(messageBean != null) {
            // Direction comes from the sender: a fromUid equal to the current user makes a send
            // message, anything else a receive message.
            if(Long.parseLong(messageBean.fromUid)
                    == IMSessionManager.getInstance().getCurrentUid()) {
                message = IMMessage.createSendMessage(messageBean.msgMediaType);
            } else {
                message = IMMessage.createReceiveMessage(messageBean.msgMediaType);
            }
            message.mChatType = 1;
            message.mMsgType = messageBean.msgType;
            message.mFromContact = new IMContact(Long.parseLong(messageBean.fromUid));
            message.mToContact = new IMContact(Long.parseLong(messageBean.gid));
            message.mMsgTime = Long.parseLong(messageBean.time);
            message.mMsgID = Long.parseLong(messageBean.msgid);
            message.mServerMsgID = Long.parseLong(messageBean.servMsgid);
            // The body is built from message type, media type, raw data and the parsed detail
            // attributes.
            message.mMsgContent = MsgBodyFactory.createMsgBody(message.mMsgType, messageBean.msgMediaType, messageBean.msgData,
                    IMUtils.parseAttributes(messageBean.detail));
            message.mMsgStatus = 1;
            message.mIsHistoryMsg = true;
        }
        return message;
    }

    /**
     * Static and independent of the instance: a background task reads up to 20 more group
     * recent-contact rows not already in hasLoadData, builds conversations from them, then
     * notifies the listener from within that same task.
     */
    public static void loadMoreConversationsFromDb(final Set<Long> hasLoadData, final IMConversationManager.ILoadConversationListener listener) {
        AppUtils.asynExecute(new Runnable() {
            @Override
            public void run() {
                List<IMRecentContactBean> moreRecentContactList = IMDBCreator.getMoreRecentContactListByFriendType(1, 1,
                        hasLoadData, 20);
                IMConversationManager.createConversationFromDb(moreRecentContactList, 1);
                if (listener != null) {
                    listener.onLoadComplete();
                }
            }
        });

    }

    /**
     * 加载更多群会话历史数据
     * @param lastReadMsgId
     * @param conversation
     */
    public void fillOnPageGroupDataFromServer(long lastReadMsgId, IMConversation conversation) {
        // Only sparse conversations are filled: with 20 or more messages held nothing is
        // requested, otherwise up to 40 messages are fetched.
        if(conversation.getAllMessage().size() < GROUP_MAX_FILL_PAGE_COUNT) {
            // The participant must be an IMChatGroupInfo, or the cast throws.
            IMChatGroupInfo groupInfo = (IMChatGroupInfo)(conversation.mParticipant);
            long gid = groupInfo.mId;
            long uid = IMSessionManager.getInstance().getCurrentUid();
            // startMsgId resolves to Long.MAX_VALUE on both branches, which sends notifyGroupMsg
            // down its duplicate-removing path.
            long startMsgId = conversation.getFirstMsg() == null ? Long.MAX_VALUE : Long.MAX_VALUE;
            loadGroupHistoryMsgFromServer(gid, uid, startMsgId, lastReadMsgId,
                    40, true,
                    new ILoadMoreGroupMsgListener() {
                        @Override
                        public void onLoadComplete(long lastSerMsgId, long lastMsgTime, List<IMMessage> msgList) {

                        }

                        @Override
                        public void onLoadPullAll() {

                        }

                        @Override
                        public void onLoadError() {
                            SystemUtils.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(IMHelper.getInstance().getAppContext(), "服务器请求失败，请重试");
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 根据群id和最后一条消息id加载消息列表
     * @param gid
     * @param uid
     * @param startMsgId
     * @param lastReadMsgId
     * @param count
     * @param listener
     */
    public void loadGroupHistoryMsgFromServer(final long gid, long uid, long startMsgId, final long lastReadMsgId, int count,
                                          final boolean isNotifyAdapter, final ILoadMoreGroupMsgListener listener) {
        IMLogger.group("begin to load group msg"+gid);
        // count limits how many messages the server returns, starting from startMsgId.
        HttpRequestProxy requestInfo = HttpRequestFactory.createGetGroupHistoryMessage(uid, gid, startMsgId, count);
        HttpManager.getInstance().commonAsyncPost(ThorHttpRequestTask.toRealRequest(requestInfo), new Callback.CommonCallback<GroupHistoryBean>() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(final GroupHistoryBean response) {
                // Three outcomes: a null body is an error, an empty message list means history is
                // exhausted, and anything else is parsed and added with teachOnly false.
                if (response == null) {
                    IMLogger.group("load history msg is null");
                    if (listener != null) {
                        listener.onLoadError();
                    }
                } else if(response.getGroupMsgList() == null || response.getGroupMsgList().isEmpty()) {//消息到头，上拉停止
                    if (listener != null) {
                        listener.onLoadPullAll();
                    }
                } else {
                    beginToLoadContactWithMessages(startMsgId, gid, lastReadMsgId, isNotifyAdapter, response, listener, false);
                }
            }

            @Override
            public void onFail(IRequestError error) {
                IMLogger.group("history message:load group history message fail");
                if (listener != null) {
                    listener.onLoadError();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 直播群消息不足时从服务器补充历史消息
     * @param conversation 直播群会话
     * @param teachOnly 是否只加载讲师消息
     */
    public void fillPageLiveGroupDataFromServer(IMLiveGroupConversation conversation, boolean teachOnly) {
        // Live groups are topped up only while they hold fewer than 200 messages, requesting 200
        // starting at Long.MAX_VALUE.
        if(conversation.getAllMessage().size() < 200) {
            IMChatGroupInfo groupInfo = (IMChatGroupInfo)(conversation.mParticipant);
            long gid = groupInfo.mId;
            long startMsgId = Long.MAX_VALUE;
            loadLiveGroupHistoryMsgFromServer(gid, startMsgId,
                    200, teachOnly ? 1 : 0,
                    new ILoadMoreGroupMsgListener() {
                        @Override
                        public void onLoadComplete(long lastSerMsgId, long lastMsgTime, List<IMMessage> msgList) {

                        }

                        @Override
                        public void onLoadPullAll() {

                        }

                        @Override
                        public void onLoadError() {
                            SystemUtils.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(IMHelper.getInstance().getAppContext(), "服务器请求失败，请重试");
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 根据群id和消息开始id加载消息列表，然后初始化直播间聊天信息
     * @param gid 群id
     * @param startMsgId 开始id
     * @param count    数量
     * @param identity  身份类型，为1时只加载讲师消息
     * @param listener  监听器
     */
    public void loadLiveGroupHistoryMsgFromServer(final long gid, long startMsgId,
                                                  int count, final int identity, final ILoadMoreGroupMsgListener listener) {
        // Unlike the normal history request, this one passes identity to the request instead of a
        // user id.
        HttpRequestProxy requestInfo = HttpRequestFactory.createGetGroupHistoryMessageByCondition(gid, startMsgId, count, identity);
        HttpManager.getInstance().commonAsyncPost(ThorHttpRequestTask.toRealRequest(requestInfo), new Callback.CommonCallback<GroupHistoryBean>() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(final GroupHistoryBean response) {
                if (response == null) {
                    IMLogger.group("load history msg is null");
                    if (listener != null) {
                        listener.onLoadError();
                    }
                }else if(response.getGroupMsgList() == null || response.getGroupMsgList().isEmpty()){//消息到头，上拉停止
                    if (listener != null) {
                        listener.onLoadPullAll();
                    }
                }else{
                    boolean teachOnly = identity == 1;
                    parseLiveGroupMessages(gid, response, listener, teachOnly);
                }
            }

            @Override
            public void onFail(IRequestError error) {
                IMLogger.group("history message:load group history message fail");
                if (listener != null) {
                    listener.onLoadError();
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    private void parseLiveGroupMessages(long gid, GroupHistoryBean historyMsgBean, final ILoadMoreGroupMsgListener listener, final boolean teachOnly) {
        // Parses with last-read id 0, where beginToLoadContactWithMessages passes the caller's id.
        GroupHistoryBean.GroupHistoryParseBean parseBean = historyMsgBean.parseToMessage(gid, 0);
        final List<IMMessage> msgList = parseBean.msgList;
        // Work continues when messages were parsed or when there is no listener; an empty parse
        // with a listener present returns without calling it.
        if (!msgList.isEmpty() || listener == null) {
            List<Long> uidList = new ArrayList<>();
            // Sender ids come from the raw response list, not the parsed one, so member info is
            // requested for every returned message.
            for (GroupHistoryMsgBean msg : historyMsgBean.getGroupMsgList()) {
                uidList.add(Long.parseLong(msg.fromUid));
            }
            final long lastMsgId = Long.parseLong(historyMsgBean.lastMsgId);
            final long lastMsgTime = Long.parseLong(historyMsgBean.lastMsgTime);
            // Messages are added only when the conversation already exists; otherwise they are
            // dropped and the listener is not called, and the cast requires that conversation to
            // be an IMLiveGroupConversation.
            if (IMConversationManager.hasConversation(gid)) {
                final IMLiveGroupConversation conversation = (IMLiveGroupConversation) IMConversationManager.getConversation(gid, 1);
                // Both member-info outcomes add the messages and report completion, so a failed
                // member lookup does not hold back the messages.
                IMChatGroupManager.getInstance().syncGetGroupMemberInfo(gid, uidList, new IMChatGroupManager.ILoadMemberInfoListener() {
                    @Override
                    public void loadSuccess() {
                        conversation.addHistoryMessage(msgList, teachOnly);
                        if (listener != null) {
                            listener.onLoadComplete(lastMsgId, lastMsgTime, msgList);
                        }
                    }

                    @Override
                    public void loadFail() {
                        conversation.addHistoryMessage(msgList, teachOnly);
                        if (listener != null) {
                            listener.onLoadComplete(lastMsgId, lastMsgTime, msgList);
                        }
                    }
                });
            }
        }
    }

    /**
     * 解析消息列表，加载联系人
     * @param startMsgId
     * @param gid
     * @param lastReadMsgId
     * @param isNotifyAdapter
     * @param historyMsgBean
     * @param listener
     * @param teachOnly
     */
    private void beginToLoadContactWithMessages(final long startMsgId, final long gid, long lastReadMsgId, final boolean isNotifyAdapter,
                                                GroupHistoryBean historyMsgBean, final ILoadMoreGroupMsgListener listener, final boolean teachOnly) {
        // The parse also returns tempReadMsgTag, which notifyGroupMsg later gives to the
        // conversation as its last-read marker.
        GroupHistoryBean.GroupHistoryParseBean parseBean = historyMsgBean.parseToMessage(gid, lastReadMsgId);
        final List<IMMessage> msgList = parseBean.msgList;
        if(!msgList.isEmpty() || listener == null) {
            List<Long> uidList = new ArrayList<>();
            for(GroupHistoryMsgBean msg : historyMsgBean.getGroupMsgList()) {
                uidList.add(Long.parseLong(msg.fromUid));
            }
            // The response's last id and time are parsed from strings and passed unchanged to the
            // listener.
            final long lastMsgId = Long.parseLong(historyMsgBean.lastMsgId);
            final long lastMsgTime = Long.parseLong(historyMsgBean.lastMsgTime);
            // notifyGroupMsg runs after the member lookup whatever its outcome.
            IMChatGroupManager.getInstance().syncGetGroupMemberInfo(gid, uidList, new IMChatGroupManager.ILoadMemberInfoListener() {
                @Override
                public void loadSuccess() {
                    notifyGroupMsg(startMsgId, gid, msgList, parseBean.tempReadMsgTag, lastMsgId, lastMsgTime, isNotifyAdapter, listener, teachOnly);
                }

                @Override
                public void loadFail() {
                    notifyGroupMsg(startMsgId, gid, msgList, parseBean.tempReadMsgTag, lastMsgId, lastMsgTime, isNotifyAdapter, listener, teachOnly);
                }
            });
        }
    }

    /**
     * Adds a fetched page to the group's conversation, then reports completion with the same list.
     */
    private void notifyGroupMsg(long startMsgId, long gid, List<IMMessage> msgList, IMMessage tempReadMsgTag, long lastMsgId, long lastMsgTime, boolean isNotifyAdapter, ILoadMoreGroupMsgListener listener, boolean teachOnly) {
        IMConversation conversation = IMConversationManager.getConversation(gid, 1);
        // Live conversations take the messages with the teachOnly filter and get no read marker.
        if (conversation instanceof IMLiveGroupConversation) {
            IMLiveGroupConversation liveGroupConversation = (IMLiveGroupConversation) conversation;
            liveGroupConversation.addHistoryMessage(msgList, teachOnly);
        } else {
            // A start of Long.MAX_VALUE takes the path that removes duplicates of messages already
            // held; any other start adds the messages directly.
            if (startMsgId == Long.MAX_VALUE) {
                IMLogger.group("has trgger load msgList with long maxValue");
                conversation.addGroupMsgInUIThreadRemoveRepeat(msgList, true, isNotifyAdapter, true);
            } else {
                conversation.addMsgInUIThread(msgList, true, isNotifyAdapter);
            }
            conversation.setGroupLastReadMsg(tempReadMsgTag);
        }
        if (listener != null) {
            listener.onLoadComplete(lastMsgId, lastMsgTime, msgList);
        }
    }

    /**
     * Callback for history loads: completion with the response's last id, last time and parsed
     * messages, onLoadPullAll when the server returned no messages, onLoadError for a null body or
     * a failed request.
     */
    public interface ILoadMoreGroupMsgListener {
        public void onLoadComplete(long lastSerMsgId, long lastMsgTime, List<IMMessage> msgList);

        public void onLoadPullAll();

        public void onLoadError();
    }

    /**
     * Callback for the group list sync: one completion after the final page, or a failure with the
     * server's error code and message from any failing page.
     */
    public interface ILoadRecentContactCallback {
        void onLoadContactComplete();
        void onLoadFail(int errorCode, String errorMsg);
    }
}
