/*
 * Maps group member records to and from rows of the im_group_memb_info table, and wraps every
 * operation in a database request. Writes (add, replace, update, delete) turn members into
 * ContentValues or build a where clause from the group id and member ids. They then hand an
 * IMDBDefaultRequest, wrapped in an IMDBMoniterRequest tagged with the PRE prefix, to the shared
 * IMDBExecutor. Reads build a select statement and attach an anonymous parser that walks the
 * cursor row by row. They run it through the executor's synchronous query call and then read the
 * request's result. Single-item overloads wrap their argument in a one-element list and call the
 * list versions.
 */
package com.fenvolin.lib.im.db.creator;

import android.content.ContentValues;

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
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.group.IMGroupIdentityBean;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state; every member is static, so callers use it without creating an object.
 */
public class IMDBGroupMemberCreator {

    /**
     * Prefix joined to each operation name to form the tag given to IMDBMoniterRequest, e.g. PRE +
     * "delete_group_member" gives "group_member_delete_group_member".
     */
    private static final String PRE = "group_member_";

    /**
     * Converts each member, in order, into one ContentValues. A null list yields an empty list
     * rather than null.
     */
    private static List<ContentValues> createGroupMemberContentValues(List<IMChatGroupMemberInfo> groupMemberInfoList){
        List<ContentValues> dataList = new ArrayList<>();
        if(groupMemberInfoList != null){
            for (IMChatGroupMemberInfo memberInfo : groupMemberInfoList) {
                dataList.add(createGroupMemberContentValues(memberInfo));
            }
        }
        return dataList;
    }

    /**
     * Maps one member's fields to table columns. These column names must match those read in
     * parseGroupMemberFromCursor and listed in createChatGroupMemberQueryKeyList, or the values
     * will not round-trip.
     */
    private static ContentValues createGroupMemberContentValues(IMChatGroupMemberInfo memberInfo){
        ContentValues values = new ContentValues();
        values.put("im_group_memb_uid",memberInfo.mId);
        values.put("im_group_memb_sid",memberInfo.sid);
        values.put("im_group_memb_gid",memberInfo.gid);
        values.put("im_group_memb_url",memberInfo.mHeadUrl);
        values.put("im_group_memb_identity",memberInfo.mIdentity);
        values.put("im_group_memb_nickname",memberInfo.mGroupNickName);
        values.put("im_group_memb_name",memberInfo.mName);
        // Booleans are stored as 1 or 0; on read only the value 1 becomes true.
        values.put("im_group_memb_isexist",memberInfo.isInnerGroup?1:0);
        values.put("im_group_memb_wdoffical",memberInfo.isOffical?1:0);
        values.put("im_group_memb_shopid",memberInfo.shopId);
        return values;
    }

    /**
     * Columns selected by getGroupMemberList. The order differs from the insert order, which is
     * harmless because the parser looks up each column by name. A new column must be added here
     * and in both mapping methods.
     */
    public static List<String> createChatGroupMemberQueryKeyList(){
        List<String> keyList = new ArrayList<>();
        keyList.add("im_group_memb_uid");
        keyList.add("im_group_memb_sid");
        keyList.add("im_group_memb_url");
        keyList.add("im_group_memb_gid");
        keyList.add("im_group_memb_identity");
        keyList.add("im_group_memb_nickname");
        keyList.add("im_group_memb_isexist");
        keyList.add("im_group_memb_name");
        keyList.add("im_group_memb_wdoffical");
        keyList.add("im_group_memb_shopid");
        return keyList;
    }

    /**
     * 特定用于cursor读取数据，防止index等下标读取错误
     * @param cursor 游标
     * @param columnName 列名
     * @return 列下标
     */
    private static int coIndex(Cursor cursor, String columnName){
        // Finds the column by name in the current result set, so reads don't depend on the order
        // of the select list.
        return cursor.getColumnIndex(columnName);
    }

    /**
     * 增加群成员
     * @param groupMemberInfo 群成员信息
     */
    public static void addGroupMember(IMChatGroupMemberInfo groupMemberInfo){
        List<IMChatGroupMemberInfo> list = new ArrayList<IMChatGroupMemberInfo>();
        list.add(groupMemberInfo);
        addGroupMember(list);
    }

    /**
     * 群里增加群成员
     * @param groupMemberInfoList 群成员信息集合
     */
    public static void addGroupMember(List<IMChatGroupMemberInfo> groupMemberInfoList){
        // Null or empty lists are ignored, so no request with zero rows reaches the executor.
        if(groupMemberInfoList != null && groupMemberInfoList.size() > 0){
            IMDBInsertReqParams params = new IMDBInsertReqParams("im_group_memb_info",
                    createGroupMemberContentValues(groupMemberInfoList));
            IMDBRequest<Object> request = new IMDBDefaultRequest(params);
            // Tags the request "group_member_add_groupMember_list" and passes it to the shared
            // executor. This method neither waits for nor reports the outcome.
            IMDBExecutor.getInstance().execDbRequest(new IMDBMoniterRequest(request,PRE+"add_groupMember_list"));
        }
    }

    /**
     * 群里删除成员
     * @param gid 群id
     * @param uidList 成员id集合
     */
    public static void deleteGroupMember(long gid,List<Long> uidList){
        if(uidList != null && !uidList.isEmpty()){
            StringBuilder whereStb = new StringBuilder();
            // Builds a clause scoped to one group, e.g. gid 5 and uids [7, 9] give
            // "im_group_memb_gid = 5 and im_group_memb_uid in (7,9)".
            whereStb.append("im_group_memb_gid").append(" = ").append(gid).append(" and ");
            whereStb.append("im_group_memb_uid").append(" in (");
            for(long uid : uidList){
                whereStb.append(uid).append(",");
            }
            // Drops the trailing comma left by the loop. The builder is never empty here because
            // the prefix is written first.
            if(whereStb.length() > 0)whereStb.deleteCharAt(whereStb.length() - 1);
            whereStb.append(")");
            IMDBDeleteReqParams deleteReqParams = new IMDBDeleteReqParams("im_group_memb_info", whereStb.toString());
            IMDBRequest<Object> request = new IMDBDefaultRequest(deleteReqParams);
            IMDBExecutor.getInstance().execDbRequest(new IMDBMoniterRequest(request,PRE+"delete_group_member"));
        }
    }

    /**
     * 根据群id和用户id删除群成员
     * @param gid 群id
     * @param uid 用户id
     */
    public static void deleteGroupMember(long gid,long uid){
        // Calls the list version with a one-element list, so the delete becomes a single "in
        // (uid)" clause.
        List<Long> uidList = new ArrayList<>();
        uidList.add(uid);
        deleteGroupMember(gid,uidList);
    }

    /**
     * 群里更新成员
     * @param gid 群id
     * @param uid 用户id
     * @param contentValues 更新内容
     */
    public static void updateGroupMember(long gid,long uid,ContentValues contentValues){
        // Null values are ignored. The values are written as given, so their keys must be column
        // names of im_group_memb_info.
        if(contentValues != null){
            final StringBuilder sb = new StringBuilder();
            sb.append("im_group_memb_gid").append(" = ").append(gid).append(" and ");
            sb.append("im_group_memb_uid").append(" = ").append(uid);
            Map<String, ContentValues> dataMap = new HashMap<>();
            // The update params take a map from where clause to values. Here the map holds one
            // entry, aimed at the row matching this group and member.
            dataMap.put(sb.toString(), contentValues);
            IMDBUpdateReqParams params = new IMDBUpdateReqParams("im_group_memb_info",dataMap);
            IMDBRequest<Object> request = new IMDBDefaultRequest(params);
            IMDBExecutor.getInstance().execDbRequest(new IMDBMoniterRequest(request,PRE+"update_group_member_values"));
        }
    }

    /**
     * 替换群成员
     * @param gid 群id
     * @param memberInfo 群成员信息
     */
    public static void replaceGroupMember(long gid,IMChatGroupMemberInfo memberInfo){
        List<IMChatGroupMemberInfo> infoList = new ArrayList<>();
        infoList.add(memberInfo);
        replaceGroupMember(gid,infoList);
    }

    /**
     * 替换群成员
     * @param gid 群id
     * @param infoList 群成员信息集合
     */
    public static void replaceGroupMember(long gid,List<IMChatGroupMemberInfo> infoList){
        // Null or empty input is skipped. The gid argument is not used to build the rows; each
        // row's group id comes from the member's own gid field.
        if(infoList != null && infoList.size() > 0){
            List<ContentValues> valuesList = createGroupMemberContentValues(infoList);
            IMDBReplaceReqParams params = new IMDBReplaceReqParams("im_group_memb_info",valuesList);
            IMDBRequest<Object> request = new IMDBDefaultRequest(params);
            IMDBExecutor.getInstance().execDbRequest(new IMDBMoniterRequest(request,PRE+"update_group_member_list"));
        }
    }

    /**
     * 查询群内特定群成员，同步查询
     * @param gid 群id
     * @param uidList 成员id集合
     * @return 群成员集合，查询失败时为空集合
     */
    public static List<IMChatGroupMemberInfo> getGroupMemberList(final long gid,List<Long> uidList){
        // Starts as an empty list, so callers get an empty list, not null, when no ids are given,
        // the query fails or nothing matches.
        List<IMChatGroupMemberInfo> dataList = new ArrayList<>();
        if(!uidList.isEmpty()) {
            StringBuilder stb = new StringBuilder();
            StringBuilder whereStb = new StringBuilder();
            // Same clause shape as deleteGroupMember, e.g. gid 5 and uids [7] give
            // "im_group_memb_gid = 5 and im_group_memb_uid in (7)".
            whereStb.append("im_group_memb_gid").append(" = ").append(gid).append(" and ");
            whereStb.append("im_group_memb_uid").append(" in (");
            for (long uid : uidList) {
                whereStb.append(uid).append(",");
            }
            if (whereStb.length() > 0) whereStb.deleteCharAt(whereStb.length() - 1);
            whereStb.append(")");
            String where = whereStb.toString();

            StringBuilder keyStb = new StringBuilder();
            List<String> rcKeyList = createChatGroupMemberQueryKeyList();
            for(String rcKey : rcKeyList){
                keyStb.append(rcKey).append(",");
            }
            // Joins the key list into "im_group_memb_uid,im_group_memb_sid,..." with the trailing
            // comma removed.
            if(keyStb.length() > 0)keyStb.deleteCharAt(keyStb.length() - 1);

            stb.append("select ").append(keyStb.toString()).append(" from ").append("im_group_memb_info")
                    .append(" where ").append(where);

            IMDBQueryReqParams queryReqParams = new IMDBQueryReqParams(stb.toString());
            // The anonymous request supplies the parser for the query's cursor. The list it
            // returns is what this method expects to find later in the request's result.
            IMDBRequest<List<IMChatGroupMemberInfo>> request = new IMDBRequest<List<IMChatGroupMemberInfo>>(queryReqParams) {
                @Override
                public IParseData createParseData() {
                    return new IParseData<List<IMChatGroupMemberInfo>>() {
                        @Override
                        public List<IMChatGroupMemberInfo> parseDataWithCursor(Cursor cursor) {
                            List<IMChatGroupMemberInfo> list = new ArrayList<>();
                            // Each cursor row yields one member; zero rows give an empty list.
                            while (cursor.moveToNext()){
                                // The gid comes from the method argument rather than the row. The
                                // two agree because the where clause fixes the group id.
                                list.add(parseGroupMemberFromCursor(gid,cursor));
                            }
                            return list;
                        }
                    };
                }
            };
            String tag = PRE+"get_group";
            // Runs the query through the synchronous path. The result is read on the next line, so
            // this relies on the call finishing before it returns.
            IMDBExecutor.getInstance().syncExecQueryRequest(new IMDBMoniterRequest(request,tag));
            IMDBReqResult<List<IMChatGroupMemberInfo>> result = request.getResult();
            // A missing result, a failed request or null data all leave the empty list in place.
            if(result != null && result.isSuccess && result.data != null){
                dataList = result.data;
            }
        }
        return dataList;
    }

    /**
     * 从游标中解析成员IMChatGroupMemberInfo
     * @param gid 群id
     * @param cursor 游标
     * @return 群成员信息
     */
    private static IMChatGroupMemberInfo parseGroupMemberFromCursor(long gid,Cursor cursor){
        // Each value is fetched by column name through coIndex. The column must appear in the
        // select list, which createChatGroupMemberQueryKeyList supplies.
        long uid = cursor.getLong(coIndex(cursor,"im_group_memb_uid"));
        String sid = cursor.getString(coIndex(cursor,"im_group_memb_sid"));
        String headUrl = cursor.getString(coIndex(cursor,"im_group_memb_url"));
        int identity = cursor.getInt(coIndex(cursor,"im_group_memb_identity"));
        int exist = cursor.getInt(coIndex(cursor,"im_group_memb_isexist"));
        int offical = cursor.getInt(coIndex(cursor,"im_group_memb_wdoffical"));
        String nickName = cursor.getString(coIndex(cursor,"im_group_memb_nickname"));
        String name = cursor.getString(coIndex(cursor,"im_group_memb_name"));
        String shopid = cursor.getString(coIndex(cursor, "im_group_memb_shopid"));

        // Group and user ids go through the constructor; the remaining fields are set directly,
        // mirroring createGroupMemberContentValues.
        IMChatGroupMemberInfo memberInfo = new IMChatGroupMemberInfo(gid,uid);
        memberInfo.mGroupNickName = nickName;
        memberInfo.sid = sid;
        memberInfo.shopId = shopid;
        memberInfo.mHeadUrl = headUrl;
        memberInfo.mIdentity = identity;
        memberInfo.isInnerGroup = exist == 1;
        memberInfo.mName = name;
        memberInfo.isOffical = offical == 1;
        return memberInfo;
    }

    /**
     * 根据群id和权限类型查询对应群成员
     * @param gid 群id
     * @param identityList 查询的权限集合
     */
    public static List<IMGroupIdentityBean> getGroupMemberInfoWithIdentity(final long gid,final List<Integer> identityList){
        // Returns uid and identity pairs for members of one group whose identity is in the given
        // list. On failure the result is an empty list.
        List<IMGroupIdentityBean> dataList = new ArrayList<>();
        StringBuilder whereStb = new StringBuilder();
        whereStb.append("im_group_memb_gid").append(" = ").append(gid).append(" and ");
        // e.g. gid 5 and identities [1, 2] give "im_group_memb_gid = 5 and im_group_memb_identity
        // in (1,2)".
        whereStb.append("im_group_memb_identity").append(" in (");
        for(int identity : identityList){
            whereStb.append(identity).append(",");
        }
        if (whereStb.length() > 0) whereStb.deleteCharAt(whereStb.length() - 1);
        whereStb.append(")");

        StringBuilder stb = new StringBuilder();
        // Selects only the two columns the parser below reads.
        stb.append("select ").append("im_group_memb_uid")
                .append(",").append("im_group_memb_identity")
                .append(" from ").append("im_group_memb_info")
                .append(" where ").append(whereStb.toString());

        IMDBQueryReqParams queryReqParams = new IMDBQueryReqParams(stb.toString());
        IMDBRequest<List<IMGroupIdentityBean>> request = new IMDBRequest<List<IMGroupIdentityBean>>(queryReqParams) {
            @Override
            public IParseData createParseData() {
                return new IParseData<List<IMGroupIdentityBean>>() {
                    @Override
                    public List<IMGroupIdentityBean> parseDataWithCursor(Cursor cursor) {
                        List<IMGroupIdentityBean> list = new ArrayList<>();
                        while (cursor.moveToNext()){
                            // Reads each value by name, so it must stay in step with the select
                            // list above.
                            long uid = cursor.getLong(coIndex(cursor,"im_group_memb_uid"));
                            int identity = cursor.getInt(coIndex(cursor,"im_group_memb_identity"));
                            list.add(new IMGroupIdentityBean(uid,identity));
                        }
                        return list;
                    }
                };
            }
        };
        String tag = PRE+"get_group_id_identity";
        // Same synchronous pattern as getGroupMemberList, tagged
        // "group_member_get_group_id_identity".
        IMDBExecutor.getInstance().syncExecQueryRequest(new IMDBMoniterRequest(request,tag));
        IMDBReqResult<List<IMGroupIdentityBean>> result = request.getResult();
        if(result != null && result.isSuccess && result.data != null){
            dataList = result.data;
        }
        return dataList;
    }

    /**
     * 根据群id和用户id查询群成员
     * @param gid 群id
     * @param uid 用户id
     */
    public static IMChatGroupMemberInfo getGroupMember(final long gid,final Long uid){
        // Reuses the list query with one id. The Long is unboxed when the where clause loop reads
        // it.
        List<Long> uidList = new ArrayList<>();
        uidList.add(uid);
        List<IMChatGroupMemberInfo> dataList = getGroupMemberList(gid,uidList);
        // Returns the first matching row, or null when no row matches or the query fails.
        if(dataList != null && !dataList.isEmpty()){
            return dataList.get(0);
        }else{
            return null;
        }
    }
}
