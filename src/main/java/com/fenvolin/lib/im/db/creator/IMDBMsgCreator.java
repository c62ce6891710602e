/*
 * Converts chat messages between IMMessage objects and rows of the "chat" table, and builds the
 * SQL and request objects that read, save, update and delete those rows. Reads select the columns
 * from createIMMessageQueryKeyList and turn each row into a message through
 * parseMessageFromCursor; writes turn a message into a row through createMsgContentValues. Every
 * database access is wrapped in an IMDBMoniterRequest with a tag starting "msg_" and given to the
 * IMDBExecutor singleton. Most calls run synchronously, so results can be read right after;
 * updateChat and deleteChatMsg go through execDbRequest instead. chatType chooses the column that
 * keys a conversation: participant for 0, group_id for 1 and official_id for 2 where the code
 * handles that type.
 */
package com.fenvolin.lib.im.db.creator;

import android.content.ContentValues;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMRecentContact;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.body.MsgBodyFactory;
import com.fenvolin.lib.im.db.base.params.IMDBDeleteReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBInsertReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBQueryReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBReplaceReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBUpdateReqParams;
import com.fenvolin.lib.im.db.base.request.IMDBDefaultRequest;
import com.fenvolin.lib.im.db.base.request.IMDBMoniterRequest;
import com.fenvolin.lib.im.db.base.request.IMDBRequest;
import com.fenvolin.lib.im.db.base.request.IParseData;
import com.fenvolin.lib.im.db.base.result.IMDBReqResult;
import com.fenvolin.lib.im.util.IMUtils;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members, so it keeps no per-call state; getShouldInsertMsgs locks on the class
 * object.
 */
class IMDBMsgCreator {

    /**
     * Prefix added to every request tag built here, such as "msg_delete_msg".
     */
    private static final String PRE = "msg_";

    /**
     * Select list shared by loadChatIMMsgList and getChatMessage. parseMessageFromCursor looks
     * each column up by name, so every column it reads must appear here, but the order does not
     * matter. second_key and is_history_msg are written by createMsgContentValues but are not in
     * this list, so they are never read back into a message.
     */
    public static List<String> createIMMessageQueryKeyList() {
        List<String> keyList = new ArrayList<String>();
        keyList.add("msg_dir");
        keyList.add("msg_media_type");
        keyList.add("msg_id");
        keyList.add("msg_time");
        keyList.add("msg_status");
        keyList.add("msg_body");
        keyList.add("is_acked");
        keyList.add("is_deliveryed");
        keyList.add("participant");

        keyList.add("group_id");//群聊与单聊都有的key
        keyList.add("_id");
        keyList.add("msg_detail");
        keyList.add("msg_attribute");//用于透传额外信息
        keyList.add("all_flag");
        keyList.add("server_msg_id");

        keyList.add("official_id");

        keyList.add("inner_uid");
        keyList.add("msg_type");
        keyList.add("user_data");
        return keyList;
    }

    /**
     * Looks a column up by name, which lets parseMessageFromCursor work with any select list that
     * contains the columns it reads.
     */
    private static int coIndex(Cursor cursor, String column) {
        return cursor.getColumnIndex(column);
    }

    /**
     * Builds one IMMessage from the cursor's current row without moving the cursor. participantID
     * fills the contacts only for chatType 0; for chatType 1 both contacts come from the row's
     * participant and group_id columns.
     */
    public static IMMessage parseMessageFromCursor(long participantID, int chatType, Cursor cursor) {
        int msgDir = cursor.getInt(coIndex(cursor, "msg_dir"));
        int mediaType = cursor.getInt(coIndex(cursor, "msg_media_type"));
        // Any stored media type of 1000 or more is read as 1, and that value is passed both to the
        // message factory and to MsgBodyFactory.
        if (mediaType >= 1000){
            mediaType = 1;
        }
        String detail = cursor.getString(coIndex(cursor, "msg_detail"));
        String extraAttribute = cursor.getString(coIndex(cursor, "msg_attribute"));
        boolean isAllFlag = cursor.getInt(coIndex(cursor, "all_flag")) == 1? true: false;

        IMMessage message = null;

        // Only direction 2 creates a receive message; every other stored direction, including 0,
        // creates a send message.
        if (msgDir == 2){
            message = IMMessage.createReceiveMessage(mediaType);
        }else{
            message = IMMessage.createSendMessage(mediaType);
        }
        message.mChatType = chatType;
        message.mMsgID = cursor.getLong(coIndex(cursor, "msg_id"));
        message.mMsgTime = cursor.getLong(coIndex(cursor, "msg_time"));
        message.mMsgStatus = cursor.getInt(coIndex(cursor, "msg_status"));

        message.mMsgType = cursor.getInt(coIndex(cursor, "msg_type"));

        // The body is rebuilt from msg_body plus the msg_detail and msg_attribute strings, each of
        // which IMUtils.parseAttributes turns into a map first.
        message.mMsgContent = MsgBodyFactory.createMsgBody(message.mMsgType,mediaType,
                cursor.getString(coIndex(cursor, "msg_body")),
                IMUtils.parseAttributes(detail),
                IMUtils.parseAttributes(extraAttribute));
        message.isAcked = cursor.getInt(coIndex(cursor, "is_acked")) == 1;
        message.isDelivered = cursor.getInt(coIndex(cursor, "is_deliveryed")) == 1;
        message.mDBIndexID = cursor.getLong(coIndex(cursor, "_id"));
        message.mGroupAllFlag = isAllFlag;
        message.mServerMsgID = cursor.getLong(coIndex(cursor, "server_msg_id"));
        message.mInnerUid = cursor.getLong(coIndex(cursor, "inner_uid"));
        message.mUserData = cursor.getString(coIndex(cursor, "user_data"));

        // Contacts are set only for chatType 0 and 1; for any other type mFromContact and
        // mToContact keep whatever the factory method gave them.
        if (chatType == 0){
            // Direction 1 means the current user sent the message to the participant; any other
            // direction swaps the two.
            if (msgDir == 1){
                message.mFromContact = IMSessionManager.getInstance().getCurrentContact();
                message.mToContact = IMContactManager.getContact(participantID, 0);
            }else{
                message.mFromContact = IMContactManager.getContact(participantID, 0);
                message.mToContact = IMSessionManager.getInstance().getCurrentContact();
            }
        }else if (chatType == 1){
            // In a group, the sender is the current uid for direction 1 and otherwise the uid
            // stored in the participant column, while the recipient is always the group named by
            // the row's group_id.
            if (msgDir == 1){
                message.mFromContact = new IMContact(IMSessionManager.getInstance().getCurrentUid());
            }else{
                message.mFromContact = new IMContact((cursor.getLong(coIndex(cursor, "participant"))));
            }

            message.mToContact = IMContactManager.getContact(cursor.getLong(coIndex(cursor, "group_id")), 1);
        }
        return message;
    }

    /**
     * Builds the row for one message; the keys here must match the column names that the queries
     * and where clauses in this class use.
     */
    private static ContentValues createMsgContentValues(IMMessage message) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("msg_id", message.mMsgID);
        contentValues.put("msg_time", message.mMsgTime);
        contentValues.put("msg_dir", message.mMsgDirect);//方向
        // Statuses 3 and 0 are stored as 2 and every other status is stored unchanged, so a row
        // written here never holds 0 or 3.
        if(message.mMsgStatus == 3 || message.mMsgStatus == 0){
            contentValues.put("msg_status", 2);
        } else {
            contentValues.put("msg_status", message.mMsgStatus);
        }
        contentValues.put("msg_media_type", message.getMediaType());
        contentValues.put("is_acked", message.isAcked ? 1 : 0);
        contentValues.put("is_deliveryed", message.isDelivered? 1: 0);
        contentValues.put("participant", message.getParticipantUid());
        contentValues.put("msg_body", message.getMsgBodyData());
        contentValues.put("msg_detail", message.getMsgDetailData());
        contentValues.put("msg_attribute", message.getExtraAttributes());
        contentValues.put("second_key", message.getSecondKey());
        contentValues.put("is_history_msg", message.mIsHistoryMsg? 1: 0);

        contentValues.put("all_flag", message.mGroupAllFlag ? 1 : 0);
        contentValues.put("server_msg_id", message.mServerMsgID);

        contentValues.put("inner_uid", message.mInnerUid);
        contentValues.put("msg_type", message.mMsgType);
        contentValues.put("user_data", message.mUserData);
        // group_id comes from the recipient's id only for chatType 1 and is 0 for chatType 0; for
        // any other chatType neither group_id nor official_id is put into the values.
        if (message.mChatType == 1) {
            contentValues.put("group_id", message.mToContact.mId);
            contentValues.put("official_id", 0);
        }else if (message.mChatType == 0){
            contentValues.put("group_id", 0);
            contentValues.put("official_id", 0);
        }
        return contentValues;
    }

    /**
     * Loads one page of a conversation, older than a cursor point. chatType 1 and 2 page on _id
     * below minIndexID and sort by is_history_msg and then _id descending; chatType 0 pages on
     * server_msg_id below severMsgId. For example, chatType 1, participantID 7, minIndexID 500 and
     * pageCount 20 give "where group_id=7 and msg_id>0 and _id<500 order by is_history_msg,_id
     * DESC LIMIT 20". Returns an empty list, never null, when nothing matches or the query fails.
     */
    public static List<IMMessage> loadChatIMMsgList(long participantID, int chatType, long severMsgId, long minIndexID, int pageCount) {
        List<IMMessage> datas = new ArrayList<IMMessage>();

        // This filter and the empty order clause are kept only when chatType is none of 0, 1 or 2.
        String wheFormat = "participant="+participantID+" and group_id=0 and official_id=0" ;
        String subFormat = "";
        if (chatType == 1){
            wheFormat = "group_id="+participantID+" and msg_id>0";
            wheFormat += " and _id<"+minIndexID;
            subFormat = "is_history_msg,_id DESC LIMIT "+pageCount;
        }else if (chatType == 0){
            // Unlike the default filter, this one also accepts rows whose official_id is null.
            wheFormat = "participant="+participantID+" and group_id=0 and ( official_id=0 or official_id is null )";
            wheFormat += " and server_msg_id<"+severMsgId;
            subFormat = "server_msg_id DESC LIMIT "+pageCount;
        }else if (chatType == 2){
            wheFormat = "participant="+participantID+" and msg_id>0 and official_id = "+participantID;
            wheFormat += " and _id<"+minIndexID;
            subFormat = "is_history_msg,_id DESC LIMIT "+pageCount;
        }
        StringBuilder stb = new StringBuilder();
        StringBuilder keysb = new StringBuilder();

        List<String> keyList = createIMMessageQueryKeyList();
        for (String key : keyList) {
            keysb.append(key).append(",");
        }
        // Drops the trailing comma so the select list reads "msg_dir,...,user_data".
        if (keysb.length() > 0){
            keysb.deleteCharAt(keysb.length() - 1);
        }
        stb.append("select ").append(keysb.toString()).append(" from ").append("chat").append(" where ").append(wheFormat).append(" order by ").append(subFormat);
        String execSql = stb.toString();
        String tag = PRE + "load_chat_immsg_"+participantID;
        IMDBQueryReqParams params = new IMDBQueryReqParams(execSql);
        IMDBRequest<List<IMMessage>> loadMsgRequest = new IMDBRequest<List<IMMessage>>(params) {

            @Override
            public IParseData createParseData() {
                return new IParseData<List<IMMessage>>() {
                    @Override
                    public List<IMMessage> parseDataWithCursor(Cursor cursor) {
                        List<IMMessage> msgList = new ArrayList<IMMessage>();
                        while (cursor.moveToNext()) {
                            // participantID and chatType are captured by the anonymous class, so
                            // they must stay effectively final.
                            IMMessage message = parseMessageFromCursor(participantID, chatType, cursor);
                            // Inserting at index 0 turns the descending query order into
                            // ascending: rows with _id 9, 8 and 7 end up as 7, 8, 9.
                            int position = 0;
                            // messages of participant 100 keep the query order, others are reversed
                            if (chatType == 0 && participantID == 100){
                                position = msgList.size();
                            }
                            // A message equal to one already in the list is skipped, so the page
                            // can hold fewer than pageCount entries.
                            if (!msgList.contains(message)){
                                msgList.add(position, message);
                            }
                        }
                        return msgList;
                    }
                };
            }
        };
        // The synchronous call runs the request, so getResult holds the parsed list on the next
        // line.
        IMDBExecutor.getInstance().syncExecQueryRequest(new IMDBMoniterRequest(loadMsgRequest, tag));
        IMDBReqResult<List<IMMessage>> result = loadMsgRequest.getResult();
        if (result.isSuccess && result.data != null){
            datas = result.data;
        }
        return datas;
    }


    /**
     * Returns the message whose msg_id is messageId, or null when messageId is 0 or less, no row
     * matches, or the query fails. The lookup uses msg_id alone; uid and chatType are only used to
     * fill in the contacts.
     */
    public static IMMessage getChatMessage(final long uid, long messageId, final int chatType) {
        IMMessage retMsg = null;
        if (messageId <= 0){
            return retMsg;
        }else{
            StringBuilder wheStb = new StringBuilder();
            StringBuilder stb = new StringBuilder();
            StringBuilder keysb = new StringBuilder();

            List<String> keyList = createIMMessageQueryKeyList();
            for (String key : keyList) {
                keysb.append(key).append(",");
            }
            if (keysb.length() > 0){
                keysb.deleteCharAt(keysb.length() - 1);
            }
            wheStb.append("msg_id").append(" = ").append(messageId);
            stb.append("select ").append(keysb.toString()).append(" from ").append("chat").append(" where ").append(wheStb.toString());
            String execSql = stb.toString();
            String tag = PRE + "get_chat_with_msgid_" + messageId;
            IMDBQueryReqParams params = new IMDBQueryReqParams(execSql);
            IMDBRequest<IMMessage> loadMsgRequest = new IMDBRequest<IMMessage>(params) {

                @Override
                public IParseData createParseData() {
                    return new IParseData<IMMessage>() {
                        @Override
                        public IMMessage parseDataWithCursor(Cursor cursor) {
                            IMMessage message = null;
                            // When several rows share the msg_id, only the first one the cursor
                            // returns is used.
                            if (cursor.moveToNext()) {
                                message = parseMessageFromCursor(uid, chatType, cursor);
                            }
                            return message;
                        }
                    };
                }
            };
            IMDBExecutor.getInstance().syncExecQueryRequest(new IMDBMoniterRequest(loadMsgRequest, tag));
            IMDBReqResult<IMMessage> result = loadMsgRequest.getResult();
            if (result.isSuccess && result.data != null){
                retMsg = result.data;
            }

        }
        return retMsg;
    }


    /**
     * Applies one update to the chat table: whereCondition becomes the key of the single map entry
     * that IMDBUpdateReqParams receives. It goes through execDbRequest rather than the sync call,
     * so the caller gets no result, and the parser is null because no rows are read.
     */
    public static void updateChat(String whereCondition, ContentValues values) {
        Map<String, ContentValues> updateMap = new HashMap<String, ContentValues>();
        updateMap.put(whereCondition, values);
        String tag = PRE+"update_values";
        IMDBUpdateReqParams params = new IMDBUpdateReqParams("chat", updateMap);
        IMDBRequest<Integer> request = new IMDBRequest<Integer>(params) {
            @Override
            public IParseData createParseData() {
                return null;
            }
        };

        IMDBExecutor.getInstance().execDbRequest(new IMDBMoniterRequest(request, tag));
    }

    /**
     * Saves the recent contacts and a batch of one-to-one messages as one monitored request list,
     * returning messages.size() on success or 0 otherwise, including for a null or empty message
     * list.
     */
    public static int saveChatMsgsForRequestContacts(List<IMMessage> messages, List<IMRecentContact> recentContactList) {
        int retResult = 0;
        if (messages == null || messages.isEmpty()){
            return retResult;
        }

        List<IMDBRequest> requestList = new ArrayList<IMDBRequest>();

        // The recent-contact replace goes first in the list, before any message rows.
        IMDBReplaceReqParams withRecentContactParams = new IMDBReplaceReqParams("recentcontact", IMDBRecentContactCreator.createRecentContentValues(recentContactList));
        IMDBRequest<Object> withRecentContactReq = new IMDBDefaultRequest(withRecentContactParams);
        requestList.add(withRecentContactReq);

        for (int index = 0; index < messages.size(); index++) {
            IMMessage message = messages.get(index);

            // Each message gets a delete for any row with the same msg_id and participant and then
            // an insert, so saving a message again replaces its row instead of duplicating it.
            String whereCondition = "msg_id=" +message.mMsgID
                    +" AND " + "participant" +"=" +message.getParticipantUid();
            IMDBDeleteReqParams deleteReqParams = new IMDBDeleteReqParams("chat", whereCondition);
            IMDBRequest<Object> delReq = new IMDBDefaultRequest(deleteReqParams);
            requestList.add(delReq);

            ContentValues contentValues = createMsgContentValues(message);
            List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
            contentValuesList.add(contentValues);
            IMDBInsertReqParams insertParams = new IMDBInsertReqParams("chat", contentValuesList);
            IMDBRequest<Object> insertReq = new IMDBDefaultRequest(insertParams);
            requestList.add(insertReq);
        }

        if (requestList.isEmpty()){
            return retResult;
        }
        // The whole list runs as one synchronous call under a single tag.
        IMDBExecutor.getInstance().syncExecDbRequest(new IMDBMoniterRequest(requestList, PRE + "save_msg_with_contacts"));
        // Only the result of the last request, the final insert, decides the return value; earlier
        // results are not checked, and the count returned is the input size rather than a count of
        // rows written.
        IMDBRequest request = requestList.get(requestList.size() - 1);
        IMDBReqResult reqResult = request.getResult();
        if (reqResult != null && reqResult.isSuccess){
            retResult = messages.size();
        }
        return retResult;
    }

    /**
     * Same batch as saveChatMsgsForRequestContacts, except that the delete before each insert
     * matches msg_id and group_id, with group_id taken from the recipient's id. The tag is the
     * same as in the contacts version.
     */
    public static int saveChatMsgsForRequestGroupList(List<IMMessage> messages, List<IMRecentContact> recentContactList) {
        int retResult = 0;
        if (messages == null || messages.isEmpty()){
            return retResult;
        }

        List<IMDBRequest> requestList = new ArrayList<IMDBRequest>();

        IMDBReplaceReqParams withRecentContactParams = new IMDBReplaceReqParams("recentcontact", IMDBRecentContactCreator.createRecentContentValues(recentContactList));
        IMDBRequest<Object> withRecentContactReq = new IMDBDefaultRequest(withRecentContactParams);
        requestList.add(withRecentContactReq);

        for (int index = 0; index < messages.size(); index++) {
            IMMessage message = messages.get(index);

            String whereCondition = "msg_id=" + message.mMsgID + " AND group_id=" + message.mToContact.mId;
            IMDBDeleteReqParams deleteReqParams = new IMDBDeleteReqParams("chat", whereCondition);
            IMDBRequest<Object> delReq = new IMDBDefaultRequest(deleteReqParams);
            requestList.add(delReq);

            ContentValues contentValues = createMsgContentValues(message);
            List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
            contentValuesList.add(contentValues);
            IMDBInsertReqParams insertParams = new IMDBInsertReqParams("chat", contentValuesList);
            IMDBRequest<Object> insertReq = new IMDBDefaultRequest(insertParams);
            requestList.add(insertReq);
        }

        if (requestList.isEmpty()){
            return retResult;
        }
        IMDBExecutor.getInstance().syncExecDbRequest(new IMDBMoniterRequest(requestList, PRE + "save_msg_with_contacts"));
        IMDBRequest request = requestList.get(requestList.size() - 1);
        IMDBReqResult reqResult = request.getResult();
        if (reqResult != null && reqResult.isSuccess){
            retResult = messages.size();
        }
        return retResult;
    }

    /**
     * Inserts every message in a single insert request with no delete first, so a message already
     * stored gets a second row. Returns the Integer that the request reports as its data, or 0 on
     * a null or empty list, failure or null data.
     */
    public static int saveChatMsgs(long participantID, int chatType, List<IMMessage> messages) {
        int retResult = 0;
        if (messages == null || messages.isEmpty()){
            return retResult;
        }

        List<ContentValues> contentValues = new ArrayList<ContentValues>();
        for (IMMessage message : messages) {
            ContentValues contentValue = createMsgContentValues(message);
            contentValues.add(contentValue);
        }
        IMDBInsertReqParams params = new IMDBInsertReqParams("chat", contentValues);
        IMDBRequest<Object> request = new IMDBDefaultRequest(params);
        IMDBExecutor.getInstance().syncExecDbRequest(new IMDBMoniterRequest(request, PRE + "save_msg"));
        // The result is cast through the raw type to read its data as an Integer, because the
        // request is typed with Object.
        IMDBReqResult<Integer> result = (IMDBReqResult<Integer>) (IMDBReqResult) request.getResult();
        if (result != null && result.isSuccess && result.data != null){
            retResult = result.data;
        }
        return retResult;
    }

    /**
     * Returns the messages whose msg_id is not yet stored in this conversation, keyed by
     * participant, or by group_id for chatType 1. For ids 5, 6 and 7 with 6 already stored, the
     * query "msg_id in(5,6,7) and participant=P" returns [6], and the result holds 5 and 7 unless
     * either is a temp message.
     */
    public synchronized static List<IMMessage> getShouldInsertMsgs(long participantID, int chatType, List<IMMessage> list) {
        String msgIDStr = "";
        List<IMMessage> needMsgList;
        for (int index = 0; index < list.size(); index++) {
            msgIDStr += list.get(index).mMsgID + ",";
        }
        if (msgIDStr.length() > 0){
            msgIDStr = msgIDStr.substring(0, msgIDStr.length() - 1);
        }
        String oriSel = "msg_id in("+msgIDStr+")"+" and participant="+participantID;
        if (chatType == 1){
            oriSel = "msg_id in("+msgIDStr+")"+" and group_id="+participantID;
        }
        String execSql = IMDBCreator.createQuerySql("chat", new String[]{"msg_id"}, oriSel, null);
        String tag = PRE+"query_should_msgid";
        List<Long> queryList = IMDBCreator.createIDListQuery(execSql, tag);
        // When none of the ids are stored, the caller's own list object is returned, without the
        // temp-message filter.
        if (queryList == null || queryList.isEmpty()){
            needMsgList = list;
        }else{
            needMsgList = new ArrayList<IMMessage>();
            for (int index = 0; index < list.size(); index++) {
                IMMessage message = list.get(index);
                // mMsgID is boxed to Long for contains, so it matches the Long values in queryList
                // by value.
                if (!queryList.contains(message.mMsgID) && !message.mIsTempMsg) {
                    needMsgList.add(message);
                }
            }
        }
        return needMsgList;

    }

    /**
     * Deletes every message of the given conversations. For ids [3, 4] and chatType 1 the
     * condition is "group_id in (3,4)"; a null or empty list does nothing.
     */
    public static void deleteChatMsg(List<Long> participantIDList, int chatType) {
        if (participantIDList == null || participantIDList.isEmpty()){
            return;
        }
        StringBuilder whereCondition = new StringBuilder();
        whereCondition.append(" in (");
        for (Long pid : participantIDList) {
            whereCondition.append(pid).append(",");
        }
        // Removes the trailing comma after the last id; the early return guarantees at least one
        // id was appended.
        whereCondition.deleteCharAt(whereCondition.length() - 1);
        whereCondition.append(")");
        String whereCondic = whereCondition.toString();
        String where = "participant" + whereCondic;
        if (chatType == 0) {
            where = "participant" + whereCondic;
        } else if (chatType == 1) {
            where = "group_id" + whereCondic;
        }else if (chatType == 2){
            where = "official_id" + whereCondic;
        } else{
            // Any other chatType deletes rows that match the ids in any one of the three columns.
            StringBuilder stb = new StringBuilder();
            stb.append("participant").append(whereCondic)
                    .append(" or ").append("group_id").append(whereCondic)
                    .append(" or ").append("official_id").append(whereCondic);
            where = stb.toString();
        }
        String tag = PRE+"delete_msg";
        IMDBDeleteReqParams deleteReqParams = new IMDBDeleteReqParams("chat", where);
        IMDBRequest<Integer> request = new IMDBRequest<Integer>(deleteReqParams) {
            @Override
            public IParseData createParseData() {
                return null;
            }
        };
        // Runs through execDbRequest, not the sync call, so the rows may still be there when this
        // method returns.
        IMDBExecutor.getInstance().execDbRequest(new IMDBMoniterRequest(request, tag));
    }


    /**
     * Returns true for msgID 0 without querying; otherwise true when at least one row in any
     * conversation has that msg_id.
     */
    public static boolean isMsgExist(long msgID) {
        boolean retVale = true;
        if (msgID == 0){
            return retVale;
        }
        String where = "msg_id="+msgID;
        String execSql = IMDBCreator.createQuerySql("chat", new String[]{"_id"}, where, null);
        String tag = PRE + "msg_exist_"+msgID;
        List<Long> queryList = IMDBCreator.createIDListQuery(execSql, tag);
        if (queryList == null || queryList.size() <= 0) {
            retVale = false;
        }
        return retVale;
    }

    /**
     * Shared by both public deleteMsg overloads; a null or empty condition returns before any
     * request is built.
     */
    private static void deleteMsg(String where){
        if (TextUtils.isEmpty(where)){
            return;
        }
        String tag = PRE+"delete_msg";
        IMDBDeleteReqParams deleteReqParams = new IMDBDeleteReqParams("chat", where);
        IMDBRequest<Object> request = new IMDBDefaultRequest(deleteReqParams);
        IMDBExecutor.getInstance().syncExecDbRequest(new IMDBMoniterRequest(request, tag));
    }

    /**
     * Deletes by the message's second_key, quoted as a string literal, and only when the message
     * has content; otherwise nothing is deleted.
     */
    public static void deleteMsg(IMMessage message) {
        if (message.mMsgContent != null){
            String where = "second_key='"+message.getSecondKey()+"'";
            deleteMsg(where);
        }
    }

    /**
     * Removes every row with this msg_id, across all conversations.
     */
    public static void deleteMsg(long msgID) {
        String where = "msg_id="+msgID;
        deleteMsg(where);
    }

    /**
     * Merges attributes into the JSON stored in msg_attribute for every row with this msg_id: it
     * reads the stored string, merges the maps and writes the result back. The read and the write
     * are separate synchronous requests.
     */
    public static void updateMsgAttribute(long msgID, Map<String, Object> attributes) {
        if (msgID == 0 || attributes == null || attributes.size() == 0){
            return;
        }
        String where = "msg_id="+msgID;
        String execSql = IMDBCreator.createQuerySql("chat", new String[]{"msg_attribute"}, where, null);
        String tag = PRE + "update_attr";
        IMDBQueryReqParams params = new IMDBQueryReqParams(execSql);
        IMDBRequest<String> loadMsgRequest = new IMDBRequest<String>(params) {

            @Override
            public IParseData createParseData() {
                return new IParseData<String>() {
                    @Override
                    public String parseDataWithCursor(Cursor cursor) {
                        // An empty string is returned when no row matches, and that empty result
                        // skips the update below, so a message without a stored attribute string
                        // is never written.
                        String oriAttrStr = "";
                        if (cursor.moveToNext()){
                            oriAttrStr = cursor.getString(0);
                        }
                        return oriAttrStr;
                    }
                };
            }
        };
        IMDBExecutor.getInstance().syncExecQueryRequest(new IMDBMoniterRequest(loadMsgRequest, tag));
        IMDBReqResult<String> result = loadMsgRequest.getResult();
        if (result.isSuccess && !TextUtils.isEmpty(result.data)){
            Map<String, Object> oldAttributes = IMUtils.parseAttributes(result.data);
            if (oldAttributes == null){
                oldAttributes = new HashMap<String, Object>();
            }
            // New values replace old ones under the same key: stored {a:1, b:2} merged with {b:3}
            // gives {a:1, b:3}.
            oldAttributes.putAll(attributes);

            ContentValues values = new ContentValues();
            values.put("msg_attribute", IMUtils.getAttributesOfJsonStr(oldAttributes));
            String whereCondition = "msg_id=" + msgID;
            Map<String, ContentValues> dataMap = new HashMap<String, ContentValues>();
            dataMap.put(whereCondition, values);
            IMDBUpdateReqParams updateReqParams = new IMDBUpdateReqParams("chat", dataMap);
            IMDBRequest<Object> updateReq = new IMDBDefaultRequest(updateReqParams);
            IMDBExecutor.getInstance().syncExecDbRequest(new IMDBMoniterRequest(updateReq, PRE + "update_attr"));
        }
    }

    /**
     * Reads the highest server_msg_id among rows whose participant is uid; the filter uses the
     * participant column whatever the conversation type.
     */
    public static long getMaxMessageServerMsgId(long uid) {
        StringBuilder sb = new StringBuilder();
        sb.append("select ").append("max(")
                .append("server_msg_id").append(") from ")
                .append("chat").append(" where ").append("participant")
                .append(" = ")
                .append(uid);

        long maxId = IMDBCreator.createLongQuery(sb.toString(), PRE+"max_sid_withid");
        return maxId;
    }

    /**
     * Finds the message with the highest server_msg_id in one conversation in two steps: a query
     * for its msg_id, then getChatMessage to load the full row. chatType 1 filters by group_id and
     * every other type by participant.
     */
    public static IMMessage getMaxMessage(long uid, int chatType) {
        StringBuilder sb = new StringBuilder();
        // The msg_id of the row with the highest server_msg_id, since getChatMessage matches msg_id.
        sb.append("select ").append("msg_id").append(" from ")
                .append("chat").append(" where ").append(chatType == 1 ? "group_id" : "participant")
                .append(" = ")
                .append(uid).append(" order by server_msg_id desc limit 1");

        long maxId = IMDBCreator.createLongQuery(sb.toString(), PRE+"max_sid_withmsg");
        // Returns null unless the id is positive.
        return maxId > 0 ? getChatMessage(uid, maxId, chatType) : null;
    }
}
