/*
 * Carries a replace request: a target table and its rows, one ContentValues per row. The
 * constructor swaps the default empty list for the caller's list.
 */
package com.fenvolin.lib.im.db.base.params;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class IMDBReplaceReqParams extends IMDBReqParams{

	public List<ContentValues> mDatas = new ArrayList<ContentValues>();

	public IMDBReplaceReqParams(String tableName,List<ContentValues> datas){
		mDbType = DB_REQ_TYPE_REPLACE;

		mTableName = tableName;
		mDatas = datas;
	}
	
	@Override
	public String getDesc() {
		return "replace";
	}
	
}
