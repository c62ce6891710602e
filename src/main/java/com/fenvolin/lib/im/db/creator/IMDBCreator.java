package com.fenvolin.lib.im.db.creator;

import android.content.ContentValues;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMRecentContact;
import com.fenvolin.lib.im.db.IMMsgRoaming;
import com.fenvolin.lib.im.db.IMRecentContactBean;
import com.fenvolin.lib.im.db.base.params.IMDBQueryReqParams;
import com.fenvolin.lib.im.db.base.request.IMDBMoniterRequest;
import com.fenvolin.lib.im.db.base.request.IMDBRequest;
import com.fenvolin.lib.im.db.base.request.IParseData;
import com.fenvolin.lib.im.db.base.result.IMDBReqResult;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库对外入口：各表的操作交给对应的 creator
 */
public class IMDBCreator {

    // ------------- 通用查询 -------------------//

    public static String createQuerySql(String table, String[] columns, String where, String orderBy) {
        StringBuilder sb = new StringBuilder("select ");
        sb.append(columns == null || columns.length == 0 ? "*" : TextUtils.join(",", columns));
        sb.append(" from ").append(table);
        if (!TextUtils.isEmpty(where)) {
            sb.append(" where ").append(where);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            sb.append(" order by ").append(orderBy);
        }
        return sb.toString();
    }

    /** 每行第一列（long） */
    public static List<Long> createIDListQuery(String sql, String tag) {
        IMDBRequest<List<Long>> request = new IMDBRequest<List<Long>>(new IMDBQueryReqParams(sql)) {
            @Override
            public IParseData createParseData() {
                return new IParseData<List<Long>>() {
                    @Override
                    public List<Long> parseDataWithCursor(Cursor cursor) {
                        List<Long> ids = new ArrayList<Long>();
                        while (cursor.moveToNext()) {
                            ids.add(cursor.getLong(0));
                        }
                        return ids;
                    }
                };
            }
        };
        IMDBExecutor.getInstance().syncExecQueryRequest(new IMDBMoniterRequest(request, tag));
        IMDBReqResult<List<Long>> result = request.getResult();
        return result.isSuccess && result.data != null ? result.data : new ArrayList<Long>();
    }

    /** 第一行第一列，没有时为 0 */
    public static long createLongQuery(String sql, String tag) {
        List<Long> list = createIDListQuery(sql, tag);
        return list.isEmpty() ? 0 : list.get(0);
    }

    // ------------- 配置与漫游点 -------------------//

    public static String getConfig(String key) {
        return IMDBExtensionCreator.getConfig(key);
    }

    public static void updateConfig(String key, String value) {
        IMDBExtensionCreator.updateConfig(key, value);
    }

    public static void addRomaingPoint(long cid, long pointId) {
        IMDBExtensionCreator.addRomaingPoint(cid, pointId);
    }

    public static void addRomaingPointList(List<IMMsgRoaming.IMRoamingPointBean> list) {
        IMDBExtensionCreator.addRomaingPointList(list);
    }

    public static void removeRomainPoint(long cid, long pointId) {
        IMDBExtensionCreator.removeRomainPoint(cid, pointId);
    }

    public static void removeRomainPoint(long cid, List<Long> pointIds) {
        IMDBExtensionCreator.removeRomainPoint(cid, pointIds);
    }

    public static Map<Long, List<Long>> queryRoamintPoint() {
        return IMDBExtensionCreator.queryRoamintPoint();
    }

    public static void clearMessageRoamingData(List<Long> uids) {
        IMDBExtensionCreator.clearMessageRoamingData(uids);
    }

    // ------------- 消息 -------------------//

    public static List<IMMessage> loadChatIMMsgList(long uid, int chatType, long serverMsgId, long minIndexId, int limit) {
        return IMDBMsgCreator.loadChatIMMsgList(uid, chatType, serverMsgId, minIndexId, limit);
    }

    public static boolean isMsgExist(long msgId) {
        return IMDBMsgCreator.isMsgExist(msgId);
    }

    public static IMMessage getMaxMessageId(long uid, int chatType) {
        return IMDBMsgCreator.getMaxMessage(uid, chatType);
    }

    public static long getMaxMessageServerMsgId(long uid) {
        return IMDBMsgCreator.getMaxMessageServerMsgId(uid);
    }

    public static IMMessage getMessageWithMsgID(long uid, long msgId, int chatType) {
        return IMDBMsgCreator.getChatMessage(uid, msgId, chatType);
    }

    public static int saveChatMsgs(long uid, int chatType, List<IMMessage> messages) {
        return IMDBMsgCreator.saveChatMsgs(uid, chatType, messages);
    }

    /** 还未保存的消息 */
    public static List<IMMessage> findOutNewMsgs(int chatType, long uid, List<IMMessage> messages) {
        return IMDBMsgCreator.getShouldInsertMsgs(uid, chatType, messages);
    }

    public static int saveChatMsgsForRequestContactsAndRecentContact(List<IMMessage> messages, List<IMRecentContact> recentContacts) {
        return IMDBMsgCreator.saveChatMsgsForRequestContacts(messages, recentContacts);
    }

    public static int saveChatMsgsForRequestGroupList(List<IMMessage> messages, List<IMRecentContact> recentContacts) {
        return IMDBMsgCreator.saveChatMsgsForRequestGroupList(messages, recentContacts);
    }

    public static void updateChat(String where, ContentValues values) {
        IMDBMsgCreator.updateChat(where, values);
    }

    public static void updateMsgAttribute(long msgId, Map<String, Object> attributes) {
        IMDBMsgCreator.updateMsgAttribute(msgId, attributes);
    }

    public static void deleteChatMsg(long uid, int chatType) {
        List<Long> list = new ArrayList<Long>();
        list.add(uid);
        IMDBMsgCreator.deleteChatMsg(list, chatType);
    }

    // ------------- 联系人与群 -------------------//

    public static IMChatContact getContactInfo(long uid) {
        return IMDBContactCreator.getContactInfo(uid);
    }

    public static void addOrUpdateContact(List<IMChatContact> contacts) {
        if (contacts != null && !contacts.isEmpty()) {
            IMDBContactCreator.addOrUpdateContact(contacts);
        }
    }

    public static IMChatGroupInfo getGroupInfo(long gid) {
        return IMDBGroupCreator.getGroupInfo(gid);
    }

    public static void updateGroupInfo(long gid, ContentValues values) {
        IMDBGroupCreator.updateGroupInfo(gid, values);
    }

    public static void replaceGroupInfo(List<IMChatGroupInfo> groups) {
        if (groups != null && !groups.isEmpty()) {
            IMDBGroupCreator.replaceGroupInfoList(groups);
        }
    }

    public static IMChatGroupMemberInfo getGroupMemberInfo(long gid, long uid) {
        return IMDBGroupMemberCreator.getGroupMember(gid, uid);
    }

    public static void replaceGroupMember(long gid, List<IMChatGroupMemberInfo> members) {
        IMDBGroupMemberCreator.replaceGroupMember(gid, members);
    }

    // ------------- 最近联系人 -------------------//

    public static void updateRecentContactList(List<IMRecentContact> list) {
        IMDBRecentContactCreator.replaceRecentContactList(list);
    }

    public static void updateRecentContactData(long uid, ContentValues values) {
        IMDBRecentContactCreator.updateRecentContactData(uid, values);
    }

    public static void updateRecentContactData(Map<Long, ContentValues> datas) {
        IMDBRecentContactCreator.updateRecentContactData(datas);
    }

    /** 不存在时返回新对象，不返回 null */
    public static IMRecentContact getRecentContact(long uid, int chatType) {
        return IMDBRecentContactCreator.getRecentContact(uid, chatType);
    }

    public static void deleteRecentContact(List<Long> uids, int chatType) {
        IMDBRecentContactCreator.deleteRecentContact(uids, chatType);
    }

    public static void updateUnreadCount(long uid, int count, int chatType) {
        ContentValues values = new ContentValues();
        values.put("rc_unread_count", count);
        IMDBRecentContactCreator.updateRecentContactData(uid, values);
    }

    public static Map<Long, Integer> getRecentContactTopStatus(List<Long> uids) {
        return IMDBRecentContactCreator.getRecentContactTopStatus(uids);
    }

    public static List<IMRecentContactBean> getMoreRecentContactListByFriendType(int chatType, int friendType, Set<Long> exclude, int limit) {
        return IMDBRecentContactCreator.getMoreRecentContactListByFriendType(chatType, friendType, exclude, limit);
    }

    public static int getRecentContactCount(int friendType) {
        return IMDBRecentContactCreator.getRecentContactCount(friendType);
    }

    public static List<Long> hashMoreRecentContactWithData(int chatType, int friendType, Set<Long> loaded) {
        return IMDBRecentContactCreator.hashMoreRecentContactWithData(chatType, friendType, loaded);
    }
}
