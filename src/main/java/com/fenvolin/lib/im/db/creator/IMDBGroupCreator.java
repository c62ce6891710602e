/*
 * Moves group records between IMChatGroupInfo objects and rows of im_group_info, sending replace,
 * update, delete and select requests to the IMDBExecutor singleton, each wrapped in an
 * IMDBMoniterRequest tagged with PRE. Every write goes through execDbRequest; only getGroupInfo
 * runs synchronously, with syncExecQueryRequest, and then reads request.getResult(). Three places
 * must stay in step: the column names written in createGroupContentValues, the names listed in
 * createChatGroupQueryKeyList, and the names read back in getGroupInfo's parser. A column added to
 * only one of them is either never stored or never loaded.
 */
package com.fenvolin.lib.im.db.creator;

import android.content.ContentValues;

import com.fenvolin.lib.im.db.base.params.IMDBDeleteReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBQueryReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBReplaceReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBUpdateReqParams;
import com.fenvolin.lib.im.db.base.request.IMDBDefaultRequest;
import com.fenvolin.lib.im.db.base.request.IMDBMoniterRequest;
import com.fenvolin.lib.im.db.base.request.IMDBRequest;
import com.fenvolin.lib.im.db.base.request.IParseData;
import com.fenvolin.lib.im.db.base.result.IMDBReqResult;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMDBGroupCreator {

	/**
	 * Prefix for the monitor tags, e.g. "group_get_group".
	 */
	private static final String PRE = "group_";

	/**
	 * A null list yields an empty list; each element is passed to the single-object overload,
	 * which reads its fields directly, so elements must be non-null.
	 */
	private static List<ContentValues> createGroupContentValues(List<IMChatGroupInfo> groupInfoList) {
		List<ContentValues> dataList = new ArrayList<>();
		if (groupInfoList != null) {
			for (IMChatGroupInfo groupInfo : groupInfoList) {
				dataList.add(createGroupContentValues(groupInfo));
			}
		}

		return dataList;
	}

	private static ContentValues createGroupContentValues(IMChatGroupInfo groupInfo) {
		ContentValues values = new ContentValues();
		values.put("im_group_id", groupInfo.mId);
		values.put("im_group_name", groupInfo.mName);
		values.put("im_group_head_url", groupInfo.mHeadUrl);
		values.put("im_group_memo", groupInfo.mDescription);
		values.put("im_group_nickname", groupInfo.mGroupNickName);
		values.put("im_group_notice", groupInfo.mGroupNotice);
		// The disturb flag is stored as 1 or 0, and getGroupInfo turns it back into a boolean by
		// comparing with 1; mChatConfig must be non-null here.
		values.put("im_group_disturb", groupInfo.mChatConfig.isDisturb ? 1 : 0);
		values.put("im_group_last_msg_user", groupInfo.lastMessageSenderUserName);
		values.put("im_group_last_read_msg", groupInfo.lastReadMessageId);
		values.put("im_group_identity", groupInfo.identity);
		values.put("im_group_member_status", groupInfo.memberStatus);
		values.put("im_group_type", groupInfo.groupType);
		values.put("im_group_at_msg", groupInfo.atMessage);
		values.put("im_group_member_count", groupInfo.memberCount);
		// The portrait data is stored as one string from groupPoraitToJson and restored by
		// parseGroupPortrait when read.
		values.put("im_group_portrait", groupInfo.groupPoraitToJson());
		values.put("im_group_owner_shopid", groupInfo.ownerShopId);

		return values;
	}

	/**
	 * The order of this list sets the order of columns in the select; reading is by name, so the
	 * order does not affect parsing.
	 */
	public static List<String> createChatGroupQueryKeyList() {
		List<String> keyList = new ArrayList<>();
		keyList.add("im_group_id");
		keyList.add("im_group_name");
		keyList.add("im_group_head_url");
		keyList.add("im_group_memo");
		keyList.add("im_group_nickname");
		keyList.add("im_group_notice");
		keyList.add("im_group_disturb");
		keyList.add("im_group_last_msg_user");
		keyList.add("im_group_last_read_msg");
		keyList.add("im_group_identity");
		keyList.add("im_group_member_status");
		keyList.add("im_group_type");
		keyList.add("im_group_at_msg");
		keyList.add("im_group_member_count");
		keyList.add("im_group_portrait");
		keyList.add("im_group_owner_shopid");

		return keyList;
	}

	/**
	 * Looks columns up by name, so parsing does not depend on their position in the select list.
	 */
	private static int coIndex(Cursor cursor, String columnName) {
		return cursor.getColumnIndex(columnName);
	}

	public static IMChatGroupInfo getGroupInfo(long gid) {
		IMChatGroupInfo chatGroupInfo = null;

		StringBuilder stb = new StringBuilder();
		String where = "im_group_id = " + gid;

		StringBuilder keyStb = new StringBuilder();
		List<String> rcKeyList = createChatGroupQueryKeyList();
		for (String rcKey : rcKeyList) {
			keyStb.append(rcKey).append(",");
		}

		// Removes the comma left after the last column; the length check guards an empty key list.
		if (keyStb.length() > 0) {
			keyStb.deleteCharAt(keyStb.toString().length() - 1);
		}
		// For gid 42 this gives "select im_group_id,im_group_name,…,im_group_owner_shopid from
		// im_group_info where im_group_id = 42".
		stb.append("select ").append(keyStb.toString()).append(" from ").append("im_group_info").append(" where ").append(where);

		IMDBQueryReqParams queryReqParams = new IMDBQueryReqParams(stb.toString());
		IMDBRequest<IMChatGroupInfo> request = new IMDBRequest<IMChatGroupInfo>(queryReqParams) {
			@Override
			public IParseData createParseData() {
				return new IParseData<IMChatGroupInfo>() {
					@Override
					public IMChatGroupInfo parseDataWithCursor(Cursor cursor) {
						IMChatGroupInfo groupInfo = null;
						if (cursor.moveToNext()) {
							// The id comes from the gid argument, not the cursor, so the selected
							// im_group_id column is never read; only the first row is used.
							groupInfo = new IMChatGroupInfo(gid);
							groupInfo.mName = cursor.getString(coIndex(cursor, "im_group_name"));
							groupInfo.mHeadUrl = cursor.getString(coIndex(cursor, "im_group_head_url"));
							groupInfo.mDescription = cursor.getString(coIndex(cursor, "im_group_memo"));
							groupInfo.mGroupNickName = cursor.getString(coIndex(cursor, "im_group_nickname"));
							groupInfo.mGroupNotice = cursor.getString(coIndex(cursor, "im_group_notice"));
							int disturb = cursor.getInt(coIndex(cursor, "im_group_disturb"));
							groupInfo.mChatConfig.isDisturb = (disturb == 1);
							groupInfo.lastMessageSenderUserName = cursor.getString(coIndex(cursor, "im_group_last_msg_user"));
							groupInfo.lastReadMessageId = cursor.getLong(coIndex(cursor, "im_group_last_read_msg"));
							groupInfo.identity = cursor.getInt(coIndex(cursor, "im_group_identity"));
							groupInfo.memberStatus = cursor.getInt(coIndex(cursor, "im_group_member_status"));
							groupInfo.groupType = cursor.getInt(coIndex(cursor, "im_group_type"));
							groupInfo.atMessage = cursor.getString(coIndex(cursor, "im_group_at_msg"));
							groupInfo.memberCount = cursor.getInt(coIndex(cursor, "im_group_member_count"));
							// The portrait string is read here and parsed only after the remaining
							// plain fields have been set.
							String urls = cursor.getString(coIndex(cursor, "im_group_portrait"));
							groupInfo.ownerShopId = cursor.getString(coIndex(cursor, "im_group_owner_shopid"));
							groupInfo.parseGroupPortrait(urls);
						}
						return groupInfo;
					}
				};
			}
		};

		String tag = PRE + "get_group";
		IMDBExecutor.getInstance().syncExecQueryRequest(new IMDBMoniterRequest(request, tag));
		IMDBReqResult<IMChatGroupInfo> result = request.getResult();
		// Returns null when the query fails or no row matches.
		if (result != null && result.isSuccess) {
			if (result.data != null) {
				chatGroupInfo = result.data;
			}
		}

		return chatGroupInfo;
	}

	/**
	 * A null values argument is a no-op; the map key is the WHERE clause and the value holds the
	 * columns to set.
	 */
	public static void updateGroupInfo(long gid, ContentValues values) {
		if (values != null) {
			Map<String, ContentValues> updateMap = new HashMap<>();
			String where = "im_group_id=" + gid;
			updateMap.put(where, values);
			IMDBUpdateReqParams updateReqParams = new IMDBUpdateReqParams("im_group_info", updateMap);
			IMDBRequest<Object> request = new IMDBDefaultRequest(updateReqParams);
			IMDBExecutor.getInstance().execDbRequest(new IMDBMoniterRequest(request, PRE + "update_group_values"));
		}
	}

	/**
	 * Wraps the single object in a list so single and batch writes share one path.
	 */
	public static void replaceGroupInfo(IMChatGroupInfo groupInfo) {
		List<IMChatGroupInfo> list = new ArrayList<>();
		list.add(groupInfo);
		replaceGroupInfoList(list);
	}

	public static void replaceGroupInfoList(List<IMChatGroupInfo> groupInfoList) {
		if (groupInfoList != null && groupInfoList.size() > 0) {
			// A replace request built from every field of each object, so whole rows are rewritten
			// rather than patched.
			IMDBReplaceReqParams params = new IMDBReplaceReqParams("im_group_info", createGroupContentValues(groupInfoList));
			IMDBRequest<Object> request = new IMDBDefaultRequest(params);
			IMDBExecutor.getInstance().execDbRequest(new IMDBMoniterRequest(request, PRE + "replace_group_list"));
		}
	}

	/**
	 * Writes to im_group_info. Each entry becomes its own WHERE clause, e.g. key 5 gives
	 * "im_group_id = 5" with that entry's values.
	 */
	public static void replaceRecentContactData(Map<Long, ContentValues> datasMap) {
		if (datasMap != null && datasMap.size() > 0) {
			Map<String, ContentValues> upMap = new HashMap<>();

			for (long uid : datasMap.keySet()) {
				upMap.put("im_group_id = " + uid, datasMap.get(uid));
			}
			IMDBUpdateReqParams params = new IMDBUpdateReqParams("im_group_info", upMap);
			IMDBRequest<Object> request = new IMDBDefaultRequest(params);
			IMDBExecutor.getInstance().execDbRequest(new IMDBMoniterRequest(request, PRE + "update_values"));
		}
	}

	/**
	 * Deletes only the row whose id matches gid.
	 */
	public static void deleteGroupInfo(long gid) {
		String where = "im_group_id = " + gid;
		IMDBDeleteReqParams deleteReqParams = new IMDBDeleteReqParams("im_group_info", where);
		IMDBRequest<Object> request = new IMDBDefaultRequest(deleteReqParams);
		IMDBExecutor.getInstance().execDbRequest(new IMDBMoniterRequest(request, PRE + "delete_group"));
	}

	public static void deleteGroupInfo(List<Long> gidList) {
		if (gidList != null && !gidList.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			// Each id gets a trailing comma and the last one is then deleted, e.g. [3,8] gives
			// "im_group_id in (3,8)". This batch delete uses the same "group_delete_group" tag as
			// the single-row delete.
			sb.append(" in (");
			for (Long cid : gidList) {
				sb.append(cid).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append(")");
			String wParams = sb.toString();
			String where = "im_group_id" + wParams;
			IMDBDeleteReqParams deleteReqParams = new IMDBDeleteReqParams("im_group_info", where);
			IMDBRequest<Object> request = new IMDBDefaultRequest(deleteReqParams);
			IMDBExecutor.getInstance().execDbRequest(new IMDBMoniterRequest(request, PRE + "delete_group"));
		}
	}

}
