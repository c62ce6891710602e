/*
 * Builds and runs requests against the contact and group tables: batch and single lookups by uid,
 * insert-or-replace of contacts, updates by uid, deletion of contacts or groups, and keyword
 * searches over single-chat contacts and groups. Each method assembles SQL text or a params
 * object, wraps it in an IMDBRequest inside an IMDBMoniterRequest whose tag starts with PRE, and
 * hands it to the IMDBExecutor singleton. Lookups and searches read the request's result right
 * after the executor call returns and fall back to an empty list on failure. Updates and deletes
 * go through execDbRequest, and their results are not read here.
 */
package com.fenvolin.lib.im.db.creator;

import android.content.ContentValues;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.db.base.params.IMDBDeleteReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBQueryReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBReplaceReqParams;
import com.fenvolin.lib.im.db.base.params.IMDBUpdateReqParams;
import com.fenvolin.lib.im.db.base.request.IMDBDefaultRequest;
import com.fenvolin.lib.im.db.base.request.IMDBMoniterRequest;
import com.fenvolin.lib.im.db.base.request.IMDBRequest;
import com.fenvolin.lib.im.db.base.request.IParseData;
import com.fenvolin.lib.im.db.base.result.IMDBReqResult;
import com.fenvolin.lib.im.ui.search.IMGroupDbSearchBean;
import com.fenvolin.lib.im.ui.search.IMSingleDbSearchBean;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class IMDBContactCreator {

	/**
	 * Prefix for every monitor tag built here; for example, PRE plus "get_info" gives
	 * "contact_get_info".
	 */
	private static final String PRE = "contact_";

	/*
	 * 会话人联系人
	 */
	public static List<String> createChatContactQueryKetList(){
		// Column list for contact lookups. getContactListInfo joins it with commas into the select
		// list, and its parser reads these columns by name, so a column added here reaches the
		// contact only if the parser also reads it.
		List<String> keyList = new ArrayList<String>();
		keyList.add("rc_contact_type");
		keyList.add("user_name");
		keyList.add("head_url");
		keyList.add("user_id");
		keyList.add("config");
		keyList.add("sid");
		keyList.add("memo");
		keyList.add("ex_info");
		keyList.add("user_shop_name");
		keyList.add("user_deal_count");
		keyList.add("user_udc_name");
		keyList.add("uid");
		return keyList;
	}

	/**
	 * Finds a column by name; the parsers in this class pass the result straight to the cursor
	 * getters.
	 */
	private static int coIndex(Cursor cursor,String columnName){
		return cursor.getColumnIndex(columnName);
	}

	/****************************************************************************
	 *  联系人
	 ***************************************************************************/


	/**
	 * 批量获取联系人信息
	 */
	public static List<IMChatContact> getContactListInfo(long[] uidArray){
		// An empty array returns at once with an empty list. Without this check, trimming the
		// trailing comma from an empty uid string would throw. A null array throws at the length
		// check.
		List<IMChatContact> datas = new ArrayList<IMChatContact>();
		if(uidArray.length==0){
			return datas;
		}

		StringBuilder stb = new StringBuilder();

		List<String> keyList = createChatContactQueryKetList();
		StringBuilder keyStb = new StringBuilder();
		for(String key:keyList){
			keyStb.append(key).append(",");
		}
		// Drops the trailing comma; the key list always has entries, so there is always a comma to
		// remove.
		keyStb.deleteCharAt(keyStb.length()-1);


		StringBuilder sb = new StringBuilder();
		// For uids {7, 9} this builds "7,9,", trims it to "7,9" and wraps it as "uid in(7,9)".
		for(int i=0;i<uidArray.length;i++){
			sb.append(uidArray[i]).append(",");
		}
		String where = sb.toString();
		where = where.substring(0,where.length()-1);
		where = "uid in("+where+")";
		// No order by is given, so row order need not follow uidArray. A uid repeated in the array
		// still yields one row, and a uid with no row is simply absent.
		stb.append(" select ").append(keyStb.toString()).append(" from ").append("contact")
		.append(" where ").append(where);


		String execSql = stb.toString();

		String tag = IMDBContactCreator.PRE+"get_info";

		IMDBQueryReqParams params = new IMDBQueryReqParams(execSql);
		// Anonymous request whose parser maps each cursor row to an IMChatContact, looking every
		// column up by name so the select order does not matter.
		IMDBRequest<List<IMChatContact>> request = new IMDBRequest<List<IMChatContact>>(params){

			@Override
			public IParseData createParseData() {
				return new IParseData<List<IMChatContact>>(){

					@Override
					public List<IMChatContact> parseDataWithCursor(Cursor cursor) {
						List<IMChatContact> contactList = new ArrayList<IMChatContact>();

						while (cursor.moveToNext()) {

							IMChatContact imContact = new IMChatContact(cursor.getLong(coIndex(cursor, "uid")));
							imContact.mName = cursor.getString(coIndex(cursor,"user_name"));
							imContact.mHeadUrl = cursor.getString(coIndex(cursor,"head_url"));
							imContact.mUserID = cursor.getString(coIndex(cursor,"user_id"));

							imContact.mChatConfig = IMContact.ChatConfig.parse(cursor.getString(coIndex(cursor,"config")));

							imContact.mSid = cursor.getString(coIndex(cursor,"sid"));
							imContact.mMemo = cursor.getString(coIndex(cursor,"memo"));
							imContact.pressExInfo(cursor.getString(coIndex(cursor,"ex_info")));

							imContact.mShopName = cursor.getString(coIndex(cursor,"user_shop_name"));
							imContact.mDealCount = cursor.getInt(coIndex(cursor,"user_deal_count"));
							imContact.mUdcName = cursor.getString(coIndex(cursor,"user_udc_name"));

							imContact.setContactType(cursor.getInt(coIndex(cursor,"rc_contact_type")));
							contactList.add(imContact);

						}
						return contactList;
					}

				};
			}

		};
		// The result is read as soon as this call returns.
		IMDBExecutor.getInstance().syncExecQueryRequest(new IMDBMoniterRequest(request, tag));

		IMDBReqResult<List<IMChatContact>> result = request.getResult();
		// Keeps the empty list unless the request succeeded with non-null data. A result that was
		// never replaced still has isSuccess false, so it also ends here with the empty list.
		if(result.isSuccess&&result.data!=null){
			datas = result.data;
		}

		return datas;
	}


	/**
	 * 获取用户信息
	 */
	public static IMChatContact getContactInfo(long uid){
		IMChatContact contact = null;

		// Reuses the batch lookup with a one-element array and returns the first contact, or null
		// when no row was found or the lookup failed.
		long[] uidArray = new long[]{uid};

		List<IMChatContact> contactList = getContactListInfo(uidArray);

		if(contactList!=null&&contactList.size()>0){
			contact = contactList.get(0);
		}

		return contact;
	}



	/**
	 * A null contact is ignored; otherwise it is wrapped in a one-element list and passed to the
	 * batch method.
	 */
	public static void addOrUpdateContact(IMChatContact imChatContact){
		if(imChatContact!=null){
			List<IMChatContact> contactList = new ArrayList<IMChatContact>();
			contactList.add(imChatContact);
			addOrUpdateContact(contactList);
		}
	}

	/**
	 * 添加聊天联系人
	 */
	public static void addOrUpdateContact(List<IMChatContact> chatContactList){
		// Builds one ContentValues row per contact; a null list throws at the loop.
		List<ContentValues> valuesList = new ArrayList<ContentValues>();

		for(IMChatContact imChatContact:chatContactList){
			ContentValues values = new ContentValues();
			// uid is always written. Name, head url, user id, memo and sid are written only when
			// non-empty, and config only when it is set.
			values.put("uid", imChatContact.mId);
			if(!TextUtils.isEmpty(imChatContact.mName)){
				values.put("user_name", imChatContact.mName);
			}
			if(!TextUtils.isEmpty(imChatContact.mHeadUrl)){
				values.put("head_url", imChatContact.mHeadUrl);
			}
			if(!TextUtils.isEmpty(imChatContact.mUserID)){
				values.put("user_id", imChatContact.mUserID);
			}
			if(!TextUtils.isEmpty(imChatContact.mMemo)){
				values.put("memo", imChatContact.mMemo);
			}
			if(!TextUtils.isEmpty(imChatContact.mSid)){
				values.put("sid", imChatContact.mSid);
			}
			if(imChatContact.mChatConfig!=null){
				values.put("config", imChatContact.mChatConfig.toJsonStr());
			}
			// These columns are written every time, so null strings are stored as null. A contact
			// whose mExInfo is null throws at the ex_info line.
			values.put("user_deal_count", imChatContact.mDealCount);
			values.put("user_shop_name", imChatContact.mShopName);
			values.put("user_udc_name", imChatContact.mUdcName);
			values.put("rc_contact_type", imChatContact.getContactType());
			values.put("ex_info",imChatContact.mExInfo.mJsonString);
			valuesList.add(values);
		}

		String tag = IMDBContactCreator.PRE+"add_update_info";

		// All rows go into a single replace request on the contact table.
		IMDBReplaceReqParams replaceReqParams = new IMDBReplaceReqParams("contact",valuesList);
		IMDBRequest request = new IMDBRequest(replaceReqParams) {
			@Override
			public IParseData createParseData() {
				return null;
			}
		};
		IMDBExecutor.getInstance().syncExecDbRequest(new IMDBMoniterRequest(request,tag));

		IMDBReqResult reqResult = request.getResult();
		if(reqResult.isSuccess){

		}

	}



	/**
	 * 更改好友信息
	 * @param uid
	 * @param contentValues
	 */
	public static void updateChatContactData(long uid,ContentValues contentValues){
		// A null values object does nothing. Otherwise one map entry, keyed by the where clause
		// (for example "uid=42" for uid 42), carries the columns to set.
		if(contentValues!=null){
			Map<String,ContentValues> updateMap= new HashMap<String,ContentValues>();
			String where = "uid="+uid;

			updateMap.put(where, contentValues);

			IMDBUpdateReqParams updateReqParams = new IMDBUpdateReqParams("contact", updateMap);
			IMDBRequest<Object> request = new IMDBDefaultRequest(updateReqParams);
			// Sent through execDbRequest; the outcome is not read here, so a failure is not
			// reported to the caller.
			IMDBExecutor.getInstance().execDbRequest(new IMDBMoniterRequest(request,PRE+"update_contact_values"));
		}
	}

	/**
	 * 更改好友信息
	 * @param datasMap
	 */
	public static void updateChatContactData(Map<Long,ContentValues> datasMap){
		// Each uid becomes its own where clause: {42 -> v1, 43 -> v2} gives the entries "uid=42"
		// and "uid=43", both sent in one update request.
		if(datasMap!=null){
			Map<String,ContentValues> updateMap= new HashMap<String,ContentValues>();

			for (long uid:datasMap.keySet()) {
				String where = "uid="+uid;
				updateMap.put(where,datasMap.get(uid));
			}

			IMDBUpdateReqParams updateReqParams = new IMDBUpdateReqParams("contact", updateMap);
			IMDBRequest<Object> request = new IMDBDefaultRequest(updateReqParams);
			IMDBExecutor.getInstance().execDbRequest(new IMDBMoniterRequest(request,PRE+"batch_update_contact_fields"));
		}
	}


	/**
	 * A null or empty id list returns before any SQL is built.
	 */
	public static void deleteConatct(List<Long> contactIdList, int chatType){
		if(contactIdList==null||contactIdList.isEmpty()){
			return ;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(" in (");
		for (Long cid:contactIdList) {
			sb.append(cid).append(",");
		}

		// Removes the last comma before closing the list, so ids [3, 5] give " in (3,5)", and for
		// chatType 0 the where clause becomes "uid in (3,5)".
		sb.deleteCharAt(sb.length()-1);
		sb.append(")");

		String wParams = sb.toString();

		String where = "";
		String tableName = "";
		// 0: single chat contact, 1: group
		if(chatType == 0){
			where = "uid"+wParams;
			tableName = "contact";
		}else if(chatType == 1){
			where = "im_group_id"+wParams;
			tableName = "im_group_info";
		}
		// Any chatType other than 0 or 1 leaves where and tableName empty, so the method returns
		// here without deleting anything.
		if(TextUtils.isEmpty(where)||TextUtils.isEmpty(tableName)){
			return ;
		}
		IMDBDeleteReqParams deleteReqParams = new IMDBDeleteReqParams(tableName, where);
		IMDBRequest<Object> request = new IMDBDefaultRequest(deleteReqParams);
		// Sent through execDbRequest; the result is not read.
		IMDBExecutor.getInstance().execDbRequest(new IMDBMoniterRequest(request,PRE+"delete_contact"));
	}

	/**
	 * 搜索单聊联系人，按最新消息排序
	 * @param whereSql
	 * @param maxSize
	 */
	public static List<IMSingleDbSearchBean> searchContact(String whereSql, int maxSize){
		// An empty or null whereSql returns an empty list without querying.
		List<IMSingleDbSearchBean> list = new ArrayList<IMSingleDbSearchBean>();
		if(TextUtils.isEmpty(whereSql)){
			return list;
		}
		StringBuilder sb = new StringBuilder();

		// For each participant in chat rows with group_id 0, the subquery takes the largest
		// server_msg_id. Joining that to contact by uid keeps only contacts that have such rows.
		// whereSql is spliced in unchanged inside parentheses, so it must be a valid condition
		// over the joined columns. Rows are sorted by that latest id, newest first, and capped at
		// maxSize.
		String execSql = "select uid,user_name,user_udc_name,memo,user_shop_name,head_url,server_msg_id"+
				" from (select participant,max(server_msg_id) as server_msg_id from chat where group_id = 0"+
				" group by participant) as A,contact"+
				" where A.participant = contact.uid and ("+whereSql+") order by A.server_msg_id DESC limit "+maxSize;

		
		IMDBQueryReqParams queryReqParams = new IMDBQueryReqParams(execSql);
		IMDBRequest<List<IMSingleDbSearchBean>> request = new IMDBRequest<List<IMSingleDbSearchBean>>(queryReqParams){

			@Override
			public IParseData createParseData() {
				return new IParseData<List<IMSingleDbSearchBean>>(){

					@Override
					public List<IMSingleDbSearchBean> parseDataWithCursor(Cursor cursor) {
						List<IMSingleDbSearchBean> dataList = new ArrayList<IMSingleDbSearchBean>();

						while (cursor.moveToNext()) {
							IMSingleDbSearchBean bean = new IMSingleDbSearchBean();
							
							// Columns are read by position, so this depends on the select order:
							// uid, user_name, user_udc_name, memo, user_shop_name, head_url,
							// server_msg_id.
							IMChatContact imContact = new IMChatContact(cursor.getLong(0));
							imContact.mName = cursor.getString(1);
						    imContact.mUdcName = cursor.getString(2);
						    imContact.mMemo = cursor.getString(3);
						    imContact.mShopName = cursor.getString(4);
						    imContact.mHeadUrl = cursor.getString(5);
							bean.contact = imContact;
							bean.maxServerMsgId = cursor.getLong(6);
							dataList.add(bean);
						}
						return dataList;
					}
					
				};
			}
			
		};
		
		IMDBExecutor.getInstance().syncExecQueryRequest(new IMDBMoniterRequest(request, PRE+"contact_query"));
		
		IMDBReqResult<List<IMSingleDbSearchBean>> result = request.getResult();
		// On success, data is returned without a null check, unlike in getContactListInfo, so a
		// successful result with null data makes this method return null.
		if(result!=null&&result.isSuccess){
			list = result.data;
		}
		return list;
	}
	/**
	 * Finds groups whose name, or any member's name or nickname, contains key. The lower() call is
	 * applied to the columns, and key is used as given. At most maxSize groups are returned.
	 */
	public static List<IMGroupDbSearchBean> searchGroup(String key, int maxSize){
		List<IMGroupDbSearchBean> list = new ArrayList<>();
		if(TextUtils.isEmpty(key)){
			return list;
		}
		// Builds a contains pattern with '/' as the escape character. Quotes are doubled for the
		// SQL literal, and '/', '%' and '_' get a '/' prefix so they match literally. '/' is
		// doubled before the other two so their new prefixes are not doubled too. For key 50%_a'b
		// the result is like '%50/%/_a''b%' ESCAPE '/'.
		String like = " like '%"+key.replace("'", "''").replace("/", "//").replace("%", "/%").replace("_", "/_")+"%' ESCAPE '/' ";
		// The inner query keeps member rows whose name or nickname matches and groups them by
		// im_group_memb_gid, so each group joins at most one member row; which row stands for the
		// group is left to the database. Thanks to the left join, a group with no matching member
		// keeps null member columns. With no order by, which groups fill the limit is not fixed.
		String execSql = "select im_group_id"
				+",im_group_name"
				+",im_group_head_url"
				+",im_group_memb_name"
				+",im_group_memb_nickname"
				+",im_group_member_count"
				+",im_group_type"

				+" from "
				+"im_group_info"
				+" left join (select * from"
				+" (select rowid, * from im_group_memb_info WHERE lower(im_group_memb_name) "+like
				+"or lower(im_group_memb_nickname) "+like
				+ "order by rowid desc ) group by im_group_memb_gid"
				+") on im_group_id=im_group_memb_gid"
				+" where (lower(im_group_name) "+like
				+"or lower(im_group_memb_name) "+like
				+"or lower(im_group_memb_nickname) "+like
				+") limit "+maxSize;

		IMDBQueryReqParams queryReqParams = new IMDBQueryReqParams(execSql);
		IMDBRequest<List<IMGroupDbSearchBean>> request = new IMDBRequest<List<IMGroupDbSearchBean>>(queryReqParams){

			@Override
			public IParseData createParseData() {
				return new IParseData<List<IMGroupDbSearchBean>>(){

					@Override
					public List<IMGroupDbSearchBean> parseDataWithCursor(Cursor cursor) {
						List<IMGroupDbSearchBean> dataList = new ArrayList<IMGroupDbSearchBean>();

						while (cursor.moveToNext()) {
							IMGroupDbSearchBean bean = new IMGroupDbSearchBean();
							// Columns are read by position in the select order. The nickname
							// column goes into groupMemberMemo, and both member fields are null
							// when no member of the group matched.
							bean.gid = cursor.getLong(0);
							bean.groupName = cursor.getString(1);
							bean.headUrl = cursor.getString(2);
							bean.groupMemberName = cursor.getString(3);
							bean.groupMemberMemo = cursor.getString(4);

							bean.groupMemberCount = cursor.getInt(5);
							bean.groupType = cursor.getInt(6);

							dataList.add(bean);
						}
						return dataList;
					}

				};
			}

		};

		// The tag is "contact_contact_query", the same one searchContact uses.
		IMDBExecutor.getInstance().syncExecQueryRequest(new IMDBMoniterRequest(request, PRE+"contact_query"));

		IMDBReqResult<List<IMGroupDbSearchBean>> result = request.getResult();
		// As in searchContact, a successful result is returned without a null check on its data.
		if(result!=null&&result.isSuccess){
			list = result.data;
		}
		return list;
	}
}
