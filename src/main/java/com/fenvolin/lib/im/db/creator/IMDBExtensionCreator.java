/*
 * Stores and reads two kinds of data: key/value settings in im_config, and per-conversation
 * roaming points in msg_roaming_point. Each method builds SQL text or a params object, wraps it in
 * an IMDBRequest, and passes it to the IMDBExecutor singleton inside an IMDBMoniterRequest tagged
 * with PRE plus an action name. Reads call syncExecQueryRequest and then take the outcome from
 * request.getResult(), which the request's anonymous IParseData fills from the cursor. Most writes
 * call syncExecDbRequest; clearMessageRoamingData calls execDbRequest instead.
 */
package com.fenvolin.lib.im.db.creator;

import android.content.ContentValues;
import android.text.TextUtils;

import com.fenvolin.lib.im.db.IMMsgRoaming;
import com.fenvolin.lib.im.db.base.params.IMDBDeleteReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBInsertReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBQueryReqParams;
import com.fenvolin.lib.im.db.base.request.IMDBDefaultRequest;
import com.fenvolin.lib.im.db.base.request.IMDBMoniterRequest;
import com.fenvolin.lib.im.db.base.request.IMDBRequest;
import com.fenvolin.lib.im.db.base.request.IParseData;
import com.fenvolin.lib.im.db.base.result.IMDBReqResult;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 外部扩展的数据需要的结构体
 */
public class IMDBExtensionCreator {

	/**
	 * Prefix for every monitor tag built here, e.g. "extension_get_config".
	 */
	private static final String PRE = "extension_";

	// ------------- 配置数据 -------------------//

	/**
	 * 获取配置
	 */
	public static String getConfig(String key) {
		// 转义单引号，避免拼接 SQL 出错
		String safeKey = key == null ? null : key.replace("'", "''");
		// Java string concatenation turns a null key into the text null, so the clause becomes
		// config_key='null' and matches only a row whose key is literally that text.
		String where = "config_key='" + safeKey + "'";
		String execSql = IMDBCreator.createQuerySql("im_config", new String[]{"config_value"}, where, null);
		String tag = PRE + "get_config";

		IMDBQueryReqParams queryReqParams = new IMDBQueryReqParams(execSql);
		IMDBRequest<String> request = new IMDBRequest<String>(queryReqParams) {
			@Override
			public IParseData createParseData() {
				return new IParseData<String>() {
					@Override
					public String parseDataWithCursor(Cursor cursor) {
						String value = null;
						// Only the first matching row is read; with no row the parser returns
						// null.
						if (cursor.moveToNext()) {
							value = cursor.getString(0);
						}
						return value;
					}
				};
			}
		};
		IMDBExecutor.getInstance().syncExecQueryRequest(new IMDBMoniterRequest(request, tag));
		IMDBReqResult<String> result = request.getResult();
		// A failed query and a missing key both fall through to "", so callers cannot tell an
		// absent key from a stored empty value.
		if (result.isSuccess && result.data != null) {
			return result.data;
		}
		return "";
	}

	/**
	 * 更新配置
	 */
	public static void updateConfig(String key, String value) {
		// A null or empty key makes the whole update a no-op.
		if (!TextUtils.isEmpty(key)) {
			List<IMDBRequest> requestList = new ArrayList<>();

			// 转义单引号，避免拼接 SQL 出错
			String deleteWhere = "config_key='" + key.replace("'", "''") + "'";
			IMDBDeleteReqParams deleteReqParams = new IMDBDeleteReqParams("im_config", deleteWhere);
			IMDBRequest<Object> delReq = new IMDBDefaultRequest(deleteReqParams);

			List<ContentValues> datas = new ArrayList<>();
			ContentValues values = new ContentValues();
			values.put("config_key", key);
			values.put("config_value", value);
			datas.add(values);

			IMDBInsertReqParams insertReqParams = new IMDBInsertReqParams("im_config", datas);
			IMDBRequest<Object> insertReq = new IMDBDefaultRequest(insertReqParams);

			// The delete must be queued before the insert so the two act as an upsert; in the
			// other order the freshly inserted row would be removed.
			requestList.add(delReq);
			requestList.add(insertReq);
			String tag = PRE + "update_config";
			IMDBExecutor.getInstance().syncExecDbRequest(new IMDBMoniterRequest(requestList, tag));
		}
	}

	// -- 离线消息相关，数据时间点保存 --//

	//单个
	public static void addRomaingPoint(long cid, long pointId) {
		// No existence check is made, so calling this twice with the same pair queues two inserts.
		List<ContentValues> datas = new ArrayList<>();
		ContentValues contentValues = new ContentValues();
		contentValues.put("conversation_id", cid);
		contentValues.put("msg_point", pointId);
		datas.add(contentValues);

		IMDBInsertReqParams insertReqParams = new IMDBInsertReqParams("msg_roaming_point", datas);
		IMDBRequest<Object> request = new IMDBDefaultRequest(insertReqParams);
		IMDBExecutor.getInstance().syncExecDbRequest(new IMDBMoniterRequest(request, PRE + "add_roam_pt"));
	}

	//多个
	public static void addRomaingPointList(List<IMMsgRoaming.IMRoamingPointBean> roamingDataList) {
		if (roamingDataList != null && !roamingDataList.isEmpty()) {
			List<ContentValues> datas = new ArrayList<>();
			for (IMMsgRoaming.IMRoamingPointBean bean : roamingDataList) {
				ContentValues contentValues = new ContentValues();
				// The bean's uid fills conversation_id and serverMsgId fills msg_point.
				contentValues.put("conversation_id", bean.uid);
				contentValues.put("msg_point", bean.serverMsgId);
				datas.add(contentValues);
			}

			IMDBInsertReqParams insertReqParams = new IMDBInsertReqParams("msg_roaming_point", datas);
			IMDBRequest<Object> request = new IMDBDefaultRequest(insertReqParams);
			IMDBExecutor.getInstance().syncExecDbRequest(new IMDBMoniterRequest(request, PRE + "add_roam_pt_much"));
		}
	}

	public static void removeRomainPoint(long cid, long pointId) {
		// Both ids are longs concatenated straight into the clause, so no quoting is needed.
		String where = "conversation_id = " + cid + " and msg_point = " + pointId;
		IMDBDeleteReqParams deleteReqParams = new IMDBDeleteReqParams("msg_roaming_point", where);
		IMDBRequest<Object> request = new IMDBDefaultRequest(deleteReqParams);
		// The tag carries the point id, e.g. pointId 42 gives "extension_remove_point42".
		IMDBExecutor.getInstance().syncExecDbRequest(new IMDBMoniterRequest(request, PRE + "remove_point" + pointId));
	}

	public static void removeRomainPoint(long cid, List<Long> pointIdList) {
		if (pointIdList != null && !pointIdList.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			sb.append("conversation_id = " + cid +" and ");
			sb.append("msg_point in (");
			// The closing parenthesis is appended after the last id and a comma after every other
			// id, e.g. cid 7 with [3,5] gives "conversation_id = 7 and msg_point in (3,5)".
			for (int i = 0; i < pointIdList.size(); i++) {
				sb.append(pointIdList.get(i));
				if (i == pointIdList.size() - 1) {
					sb.append(")");
				} else {
					sb.append(",");
				}
			}
			String where = sb.toString();
			IMDBDeleteReqParams deleteReqParams = new IMDBDeleteReqParams("msg_roaming_point", where);
			IMDBRequest<Object> request = new IMDBDefaultRequest(deleteReqParams);
			IMDBExecutor.getInstance().syncExecDbRequest(new IMDBMoniterRequest(request, PRE + "remove_point_much"));
		}
	}

	public static List<Long> queryRoamingPoint(long cid) {
		String where = "conversation_id = " + cid;
		String execSql = IMDBCreator.createQuerySql("msg_roaming_point", new String[]{"msg_point"}, where, null);
		String tag = PRE + "query_point";
		// Running the query and reading the single msg_point column are delegated to
		// IMDBCreator.createIDListQuery.
		List<Long> datas = IMDBCreator.createIDListQuery(execSql, tag);
		return datas;
	}

	/**
	 * 查询当前端本用户上，所有会话的离线拉取的时间点
	 */
	public static Map<Long, List<Long>> queryRoamintPoint() {
		// Starts as an empty map, so a failed query returns empty rather than null.
		Map<Long, List<Long>> datas = new ConcurrentHashMap<>();
		String execSql = IMDBCreator.createQuerySql("msg_roaming_point", new String[]{
				"conversation_id",
				"msg_point"
		}, null, null);
		String tag = PRE + "query_point_all";
		IMDBQueryReqParams queryReqParams = new IMDBQueryReqParams(execSql);
		IMDBRequest<Map<Long, List<Long>>> request = new IMDBRequest<Map<Long, List<Long>>>(queryReqParams) {
			@Override
			public IParseData createParseData() {
				return new IParseData<Map<Long, List<Long>>>() {
					@Override
					public Map<Long, List<Long>> parseDataWithCursor(Cursor cursor) {
						// Groups rows by conversation, e.g. rows (1,10),(1,11),(2,20) give
						// {1:[10,11], 2:[20]}; the inner lists are plain ArrayLists.
						Map<Long, List<Long>> allData = new ConcurrentHashMap<>();
						while (cursor.moveToNext()) {
							long cid = cursor.getLong(0);
							long pointId = cursor.getLong(1);
							List<Long> list = allData.get(cid);
							if (list == null) {
								list = new ArrayList<>();
								allData.put(cid, list);
							}
							list.add(pointId);
						}
						return allData;
					}
				};
			}
		};

		IMDBExecutor.getInstance().syncExecQueryRequest(new IMDBMoniterRequest(request, tag));
		IMDBReqResult<Map<Long, List<Long>>> result = request.getResult();
		// On success the parsed map replaces the empty default.
		if (result != null && result.isSuccess) {
			datas = result.data;
		}
		return datas;
	}

	/**
	 * 删除指定会话的离线拉取时间点
	 */
	public static void clearMessageRoamingData(List<Long> participantIDList) {
		if(participantIDList != null && !participantIDList.isEmpty()){
			StringBuilder sb = new StringBuilder();
			// Every id gets a trailing comma and the last one is then deleted, e.g. [4,9] becomes
			// "conversation_id in (4,9)"; the non-empty check above keeps deleteCharAt in range.
			sb.append(" in (");
			for (Long pid : participantIDList) {
				sb.append(pid).append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append(")");
			String where = "conversation_id" + sb.toString();
			IMDBDeleteReqParams deleteReqParams = new IMDBDeleteReqParams("msg_roaming_point", where);
			IMDBRequest<Object> request = new IMDBDefaultRequest(deleteReqParams);
			// Unlike the other writes in this class, this delete goes through execDbRequest rather
			// than syncExecDbRequest.
			IMDBExecutor.getInstance().execDbRequest(new IMDBMoniterRequest(request, PRE + "clear_roaming"));
		}
	}

}
