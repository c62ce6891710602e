/*
 * Carries an insert request: a target table and the rows to insert, one ContentValues per row. The
 * constructor swaps the default empty list for the caller's list.
 */
package com.fenvolin.lib.im.db.base.params;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class IMDBInsertReqParams extends IMDBReqParams{

	public List<ContentValues> mDatas = new ArrayList<ContentValues>();

	public IMDBInsertReqParams(String tableName,List<ContentValues> datas){
		mDbType = DB_REQ_TYPE_INSERT;

		mTableName = tableName;
		mDatas = datas;
	}
	
	@Override
	public String getDesc() {
		return "insert";
	}
	
}
