/*
 * Keeps, for each conversation uid, a list of server message ids called roaming points, mirrored
 * in the database through IMDBCreator. The highest point is used to filter the messages that
 * loadChatIMMsgList reads. updateErrorPointFromMessage clears points that a returned page
 * contains, and adds a new point when the page's first message is not stored locally. The map is
 * filled from the database on construction and again by the first getInstance after clearData.
 * fillTopConversation and advancePageData start server page loads through WFLoadMoreData, each
 * behind a static switch.
 */
package com.fenvolin.lib.im.db;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.WFLoadMoreData;
import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description : 消息漫游入口
 */
public class IMMsgRoaming {
    private static int MAX_LOAD_COUNT = 2;
    private static int CHAT_ADVANCE_LOAD_DATA_PAGE = 1;
    private static int TOP_CONVERSATION_COUNT = 20;
    private static boolean isOpenAdvanceLoad = false;
    private static boolean isOpenLoadConversation = false;
    private Logger logger = IMUtils.getDefaultLogger();
    private Map<Long, Integer> preLoadMap = new HashMap<Long, Integer>();
    /**
     * Set while fillTopConversation runs, so a second call made during a pass returns early.
     */
    private volatile boolean isFillFirstPageData = false;
    private static IMMsgRoaming instance;
    /**
     * Maps a uid to its points; the add and remove methods pair each change here with an
     * IMDBCreator write.
     */
    private Map<Long, List<Long>> mErrorPointMap = new ConcurrentHashMap<Long, List<Long>>();
    /**
     * Set by clearData and read by getInstance, which reloads the points from the database before
     * handing out the singleton again.
     */
    private volatile boolean isDataCleared = false;

    private IMMsgRoaming() {
        init();
    }

    /**
     * Checked twice under the instance lock, the same lock clearData holds, so only one caller
     * reloads after a clear.
     */
    public static IMMsgRoaming getInstance() {
        IMMsgRoaming roaming = InnerMsgRoaming.instance;
        if (roaming.isDataCleared) {
            synchronized (roaming) {
                if (roaming.isDataCleared) {
                    roaming.loadAllPointFromDB();
                    roaming.isDataCleared = false;
                }
            }
        }
        return roaming;
    }

    private void init() {
        loadAllPointFromDB();
    }

    public Map<Long, List<IMMessage>> loadChatIMMsgListBatch(List<Long> list, int type) {
        Map<Long, List<IMMessage>> retMessageList = new HashMap<Long, List<IMMessage>>();
        return retMessageList;
    }

    public List<IMMessage> loadChatIMMsgList(long uid, int type) {
        List<IMMessage> retMessageList = loadChatIMMsgList(uid, type, Long.MAX_VALUE, Long.MAX_VALUE, 20);
        return retMessageList;
    }

    public List<IMMessage> loadChatIMMsgList(long uid, int type, long serverMsgId, long msgId,
                                             int limitCount) {
        List<IMMessage> messageList = IMDBCreator.loadChatIMMsgList(uid, type, serverMsgId, msgId,
                limitCount);
        return filterMessage(uid, messageList, type);
    }

    public List<IMMessage> filterMessage(long uid, List<IMMessage> messageList, int type) {
        // Only type 0 is filtered by roaming points; other types are returned as loaded.
        if (type == 0) {
            return filterMessage(uid, messageList);
        }
        return messageList;
    }

    /**
     * Keeps messages whose server id is at or above the highest point, e.g. points {10, 30} and
     * ids 25, 30, 41 give 30 and 41. With no point (max 0), or a null or empty list, the input is
     * returned as it is.
     */
    private List<IMMessage> filterMessage(long appKey, List<IMMessage> datas) {
        if (datas != null && !datas.isEmpty()) {
            long filterId = getMaxPoint(appKey);
            if (filterId > 0) {
                List<IMMessage> retMessageList = new ArrayList<IMMessage>();
                for (IMMessage message : datas) {
                    if (IMUtils.isMsgLog()) {
                        IMLogger.roaming("filterMessage and show need filter messageId:" + message.mServerMsgID);
                    }
                    if (message.mServerMsgID >= filterId) {
                        retMessageList.add(message);
                    }
                }
                if (retMessageList.isEmpty()) {
                    IMLogger.roaming("IM message roaming filter message failed,[conversationId:" + appKey +
                            ",filter msgId:" + filterId);
                }
                return retMessageList;
            }
            return datas;
        }
        return datas;
    }

    /**
     * Checks memory first, so a point that is already known causes no database write.
     */
    public void addErrorPoint(long uid,long point) {
        List<Long> list = getPointList(uid);
        if (!list.contains(point)) {
            list.add(point);
            IMDBCreator.addRomaingPoint(uid, point);
        }
    }

    public void loadAllPointFromDB() {
        // Replaces the whole map object with what the database returns.
        mErrorPointMap = IMDBCreator.queryRoamintPoint();
    }

    public long getMaxPoint(long uid) {
        List<Long> list = getPointList(uid);
        long maxPoint = 0;
        if (!list.isEmpty()) {
            // Sorts the stored list in place so the maximum is the last element, e.g. [30, 10, 20]
            // becomes [10, 20, 30] and 30 is returned; with no points the result is 0.
            Collections.sort(list);
            maxPoint = list.get(list.size() - 1);
        }
        return maxPoint;
    }

    /**
     * 根据当前返回的消息列表，判断是否消除了错点
     */
    public void updateErrorPointFromMessage(long uid, List<IMMessage> messageList) {
        List<Long> pointList = getPointList(uid);
        List<Long> removePoints = new ArrayList<Long>();
        if (messageList != null && !pointList.isEmpty()) {
            for (IMMessage imMessage : messageList) {
                if (pointList.contains(imMessage.mServerMsgID)) {
                    pointList.remove(imMessage.mServerMsgID);
                    removePoints.add(imMessage.mServerMsgID);
                }
            }
            // Runs whenever points exist, even when nothing matched and removePoints is empty.
            IMDBCreator.removeRomainPoint(uid, removePoints);
        }
        if (messageList != null && !messageList.isEmpty()) {
            // Only the page's first message is checked: if its local message id is not stored, its
            // server id becomes a new point.
            IMMessage jsonObject = messageList.get(0);
            checkAndAddPoint(uid, jsonObject);
        }
    }

    /**
     * 将指定的点从错点列表和数据库删除
     */
    public void removeOldPointLoadHistory(long uid, long point) {
        List<Long> pointList = getPointList(uid);
        if (!pointList.isEmpty()) {
            // point is a long, so it is boxed and removed by value, not treated as an index.
            pointList.remove(point);
            IMDBCreator.removeRomainPoint(uid, point);
        }
    }

    public void checkAndAddPoint(long uid, IMMessage imMessage) {
        boolean isExistsMessage = checkIsExistPoint(imMessage);
        if (!isExistsMessage) {
            addErrorPoint(uid, imMessage.mServerMsgID);
        }
    }

    public boolean checkIsExistPoint(IMMessage imMessage) {
        // Looks up the local id mMsgID, while the point that gets recorded is the server id.
        return IMDBCreator.isMsgExist(imMessage.mMsgID);
    }

    /**
     * Skips ids already in memory and also repeats within the batch, because each new id joins its
     * list before the next bean is checked. Only the new beans go to the database, in one call.
     */
    public void addErrorPoint(List<IMRoamingPointBean> conversationList) {
        if (conversationList != null) {
            List<IMRoamingPointBean> saveList = new ArrayList<IMRoamingPointBean>();
            for (IMRoamingPointBean bean : conversationList) {
                List<Long> pointList = getPointList(bean.uid);
                long msgId = bean.serverMsgId;
                if (!pointList.contains(msgId)) {
                    pointList.add(msgId);
                    saveList.add(bean);
                }
            }
            if (!saveList.isEmpty()) {
                IMLogger.roaming("enter batch romaing point list and size():" + saveList.size());
                IMDBCreator.addRomaingPointList(saveList);
            }
        }
    }

    /**
     * An unknown uid gets a new empty list that is stored in the map, so callers can change the
     * returned list in place.
     */
    private List<Long> getPointList(long uid) {
        List<Long> data = mErrorPointMap.get(uid);
        if (data == null) {
            data = new ArrayList<Long>();
            mErrorPointMap.put(uid, data);
        }
        return data;
    }

    private IMMessage filterMessage(List<IMMessage> datas) {
        if (datas != null) {
            IMMessage controllerMsg = null;
            for (IMMessage imMessage : datas) {
                if (imMessage.mMsgID == 1) {
                    controllerMsg = imMessage;
                    break;
                }
            }
            if (controllerMsg != null) {
                datas.remove(controllerMsg);
            }
            return controllerMsg;
        }
        return null;
    }

    public void fillTopConversation() {
        // Runs only when isOpenLoadConversation is set and no pass is under way.
        if (isOpenLoadConversation && !isFillFirstPageData) {
            isFillFirstPageData = true;
            List<IMConversation> conversationList = IMConversationManager.getAllConversation();
            if (conversationList != null && !conversationList.isEmpty()) {
                IMLogger.roaming("begin to fillTopConversation()");
                // Takes the first entries of the list up to TOP_CONVERSATION_COUNT: 35
                // conversations give 20 loads, 7 give 7.
                int topCount = conversationList.size();
                if (topCount >= TOP_CONVERSATION_COUNT) {
                    topCount = TOP_CONVERSATION_COUNT;
                }
                for (int i = 0; i < topCount; i++) {
                    fillOnePageData(conversationList.get(i));
                }
                isFillFirstPageData = false;
            } else {
                isFillFirstPageData = false;
            }
        }
    }

    public void fillOnePageData(IMConversation conversation) {
        if (conversation != null) {
            if (IMSessionManager.getInstance().isLogin()) {
                int hasCount = conversation.getMessageCount();
                // Asks for a 20-message page only when the session is logged in and the
                // conversation holds fewer than 20 messages.
                if (hasCount < 20) {
                    IMLogger.roaming("begin to loadMoreData()");
                    WFLoadMoreData.loadMoreData(conversation, 20, true, null);
                }
            }
        }
    }

    public void advancePageData(IMConversation conversation) {
        // Unlike fillOnePageData, this loads whatever the current message count is.
        if (isOpenAdvanceLoad && conversation != null) {
            if (IMSessionManager.getInstance().isLogin()) {
                IMLogger.roaming("begin to loadMoreData()");
                WFLoadMoreData.loadMoreData(conversation, 20, true, null);
            }
        }
    }

    /**
     * Drops the points from memory one uid at a time, then clears the stored roaming data for the
     * whole list in one call.
     */
    public void deleteMsgRoammingData(List<Long> uidList) {
        if (uidList != null && !uidList.isEmpty()) {
            for (Long uid : uidList) {
                mErrorPointMap.remove(uid);
            }
            IMDBCreator.clearMessageRoamingData(uidList);
        }
    }

    /**
     * One point to persist in a batch: a conversation uid and a server message id.
     */
    public static class IMRoamingPointBean {
        public long uid;
        public long serverMsgId;

        public IMRoamingPointBean(long uid, long serverMsgId) {
            this.uid = uid;
            this.serverMsgId = serverMsgId;
        }
    }

    /**
     * Holder class: the singleton is built, and its points loaded from the database, on the first
     * access through getInstance.
     */
    private static class InnerMsgRoaming {
        public static IMMsgRoaming instance = new IMMsgRoaming();
    }

    /**
     * Clears only the in-memory points; the flag makes the next getInstance reload them from the
     * database.
     */
    public synchronized void clearData() {
        if (mErrorPointMap != null) {
            mErrorPointMap.clear();
        }
        isDataCleared = true;
        instance = null;
    }
}
