package com.fenvolin.lib.im.db.creator;

import android.content.ContentValues;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMMessageSource;
import com.fenvolin.lib.im.IMRecentContact;
import com.fenvolin.lib.im.db.IMRecentContactBean;
import com.fenvolin.lib.im.db.base.params.IMDBDeleteReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBQueryReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBReplaceReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBUpdateReqParams;
import com.fenvolin.lib.im.db.base.request.IMDBDefaultRequest;
import com.fenvolin.lib.im.db.base.request.IMDBMoniterRequest;
import com.fenvolin.lib.im.db.base.request.IMDBRequest;
import com.fenvolin.lib.im.db.base.request.IParseData;
import com.fenvolin.lib.im.db.base.result.IMDBReqResult;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 最近联系人表 recentcontact
 */
public class IMDBRecentContactCreator {

    private static final String PRE = "rct_";
    private static final String TABLE = "recentcontact";
    private static final String COLUMNS = "rc_contact_uid,rc_last_msg_id,rc_message_source,rc_top_status,"
            + "rc_unread_count,rc_chat_type,rc_user_friend_relation,rc_user_read_msg_id,rc_user_group_at_type";

    public static List<ContentValues> createRecentContentValues(List<IMRecentContact> recentContactList) {
        List<ContentValues> list = new ArrayList<ContentValues>();
        if (recentContactList == null) {
            return list;
        }
        for (IMRecentContact rc : recentContactList) {
            ContentValues values = new ContentValues();
            values.put("rc_contact_uid", rc.uid);
            values.put("rc_last_msg_id", rc.mLastMsgId);
            values.put("rc_message_source", rc.mIMMessageSource == null ? null : rc.mIMMessageSource.toJsonString());
            values.put("rc_top_status", rc.mTopStatus);
            values.put("rc_unread_count", rc.mUnreadCount);
            values.put("rc_chat_type", rc.mChatType);
            values.put("rc_user_friend_relation", rc.mUserFriendRelation);
            values.put("rc_user_read_msg_id", rc.mReadMsgId);
            values.put("rc_user_group_at_type", rc.atType);
            list.add(values);
        }
        return list;
    }

    private static IMRecentContact parse(Cursor cursor) {
        IMRecentContact rc = new IMRecentContact(cursor.getLong(0), cursor.getLong(1));
        rc.mIMMessageSource = IMMessageSource.parseJson(cursor.getString(2));
        rc.mTopStatus = cursor.getInt(3);
        rc.mUnreadCount = cursor.getInt(4);
        rc.mChatType = cursor.getInt(5);
        rc.mUserFriendRelation = cursor.getInt(6);
        rc.mReadMsgId = cursor.getLong(7);
        rc.atType = cursor.getInt(8);
        return rc;
    }

    private static <T> T query(String sql, String[] args, String tag, IParseData<T> parser) {
        final IParseData<T> parseData = parser;
        IMDBQueryReqParams params = new IMDBQueryReqParams(sql);
        params.whereArgs = args;
        IMDBRequest<T> request = new IMDBRequest<T>(params) {
            @Override
            public IParseData createParseData() {
                return parseData;
            }
        };
        IMDBExecutor.getInstance().syncExecQueryRequest(new IMDBMoniterRequest(request, PRE + tag));
        IMDBReqResult<T> result = request.getResult();
        return result.isSuccess ? result.data : null;
    }

    private static List<IMRecentContact> queryList(String sql, String[] args, String tag) {
        List<IMRecentContact> list = query(sql, args, tag, new IParseData<List<IMRecentContact>>() {
            @Override
            public List<IMRecentContact> parseDataWithCursor(Cursor cursor) {
                List<IMRecentContact> rows = new ArrayList<IMRecentContact>();
                while (cursor.moveToNext()) {
                    rows.add(parse(cursor));
                }
                return rows;
            }
        });
        return list == null ? new ArrayList<IMRecentContact>() : list;
    }

    /**
     * 读取最近联系人（带最后一条消息），不存在时返回新对象
     */
    public static IMRecentContact getRecentContact(long uid, int chatType) {
        List<IMRecentContact> list = queryList("select " + COLUMNS + " from " + TABLE + " where rc_contact_uid=?",
                new String[]{String.valueOf(uid)}, "get");
        IMRecentContact rc;
        if (list.isEmpty()) {
            rc = new IMRecentContact(uid);
            rc.mChatType = chatType;
        } else {
            rc = list.get(0);
            rc.mRcLastMessage = IMDBMsgCreator.getChatMessage(uid, rc.mLastMsgId, rc.mChatType);
        }
        return rc;
    }

    public static void replaceRecentContactList(List<IMRecentContact> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        IMDBReplaceReqParams params = new IMDBReplaceReqParams(TABLE, createRecentContentValues(list));
        IMDBExecutor.getInstance().syncExecDbRequest(new IMDBMoniterRequest(new IMDBDefaultRequest(params), PRE + "replace"));
    }

    public static void updateRecentContactData(long uid, ContentValues values) {
        Map<String, ContentValues> map = new HashMap<String, ContentValues>();
        map.put("rc_contact_uid=?", values);
        IMDBUpdateReqParams params = new IMDBUpdateReqParams(TABLE, map);
        params.whereArgs = new String[]{String.valueOf(uid)};
        IMDBExecutor.getInstance().syncExecDbRequest(new IMDBMoniterRequest(new IMDBDefaultRequest(params), PRE + "update"));
    }

    public static void updateRecentContactData(Map<Long, ContentValues> datas) {
        List<IMDBRequest> requests = new ArrayList<IMDBRequest>();
        for (Map.Entry<Long, ContentValues> entry : datas.entrySet()) {
            Map<String, ContentValues> map = new HashMap<String, ContentValues>();
            map.put("rc_contact_uid=?", entry.getValue());
            IMDBUpdateReqParams params = new IMDBUpdateReqParams(TABLE, map);
            params.whereArgs = new String[]{String.valueOf(entry.getKey())};
            requests.add(new IMDBDefaultRequest(params));
        }
        if (!requests.isEmpty()) {
            IMDBExecutor.getInstance().syncExecDbRequest(new IMDBMoniterRequest(requests, PRE + "update_list"));
        }
    }

    public static void deleteRecentContact(List<Long> uids, int chatType) {
        List<IMDBRequest> requests = new ArrayList<IMDBRequest>();
        for (Long uid : uids) {
            IMDBDeleteReqParams params = new IMDBDeleteReqParams(TABLE, "rc_contact_uid=? and rc_chat_type=?");
            params.whereArgs = new String[]{String.valueOf(uid), String.valueOf(chatType)};
            requests.add(new IMDBDefaultRequest(params));
        }
        if (!requests.isEmpty()) {
            IMDBExecutor.getInstance().syncExecDbRequest(new IMDBMoniterRequest(requests, PRE + "delete"));
        }
    }

    public static Map<Long, Integer> getRecentContactTopStatus(List<Long> uids) {
        Map<Long, Integer> map = new HashMap<Long, Integer>();
        for (IMRecentContact rc : queryList("select " + COLUMNS + " from " + TABLE, null, "top_status")) {
            if (uids.contains(rc.uid)) {
                map.put(rc.uid, rc.mTopStatus);
            }
        }
        return map;
    }

    public static int getRecentContactCount(int friendType) {
        Integer count = query("select count(*) from " + TABLE + " where rc_user_friend_relation=?",
                new String[]{String.valueOf(friendType)}, "count", new IParseData<Integer>() {
                    @Override
                    public Integer parseDataWithCursor(Cursor cursor) {
                        return cursor.moveToNext() ? cursor.getInt(0) : 0;
                    }
                });
        return count == null ? 0 : count;
    }

    /** 按置顶、最后消息时间排序的某类最近联系人 */
    private static List<IMRecentContact> listByFriendType(int chatType, int friendType) {
        return queryList("select r.rc_contact_uid,r.rc_last_msg_id,r.rc_message_source,r.rc_top_status,r.rc_unread_count,"
                        + "r.rc_chat_type,r.rc_user_friend_relation,r.rc_user_read_msg_id,r.rc_user_group_at_type from " + TABLE
                        + " r left join chat c on c.msg_id=r.rc_last_msg_id where r.rc_chat_type=? and r.rc_user_friend_relation=?"
                        + " group by r.rc_contact_uid order by r.rc_top_status desc, max(c.msg_time) desc",
                new String[]{String.valueOf(chatType), String.valueOf(friendType)}, "list_by_type");
    }

    public static List<Long> hashMoreRecentContactWithData(int chatType, int friendType, Set<Long> loaded) {
        List<Long> uids = new ArrayList<Long>();
        for (IMRecentContact rc : listByFriendType(chatType, friendType)) {
            if (loaded == null || !loaded.contains(rc.uid)) {
                uids.add(rc.uid);
            }
        }
        return uids;
    }

    /**
     * 还未加载的最近联系人（带联系人与最后一条消息），最多 limit 个
     */
    public static List<IMRecentContactBean> getMoreRecentContactListByFriendType(int chatType, int friendType, Set<Long> exclude, int limit) {
        List<IMRecentContactBean> beans = new ArrayList<IMRecentContactBean>();
        for (IMRecentContact rc : listByFriendType(chatType, friendType)) {
            if (beans.size() >= limit) {
                break;
            }
            if (exclude != null && exclude.contains(rc.uid)) {
                continue;
            }
            rc.mRcLastMessage = IMDBMsgCreator.getChatMessage(rc.uid, rc.mLastMsgId, rc.mChatType);
            IMRecentContactBean bean = new IMRecentContactBean();
            bean.recentContact = rc;
            if (chatType == 0) {
                IMChatContact contact = IMDBContactCreator.getContactInfo(rc.uid);
                bean.chatContact = contact;
            }
            beans.add(bean);
        }
        return beans;
    }
}
