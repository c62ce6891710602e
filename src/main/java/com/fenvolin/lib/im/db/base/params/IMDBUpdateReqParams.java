/*
 * Carries an update of one table as a map from each raw where clause to the column values to set
 * on the rows that clause matches.
 */
package com.fenvolin.lib.im.db.base.params;

import android.content.ContentValues;

import java.util.Map;

public class IMDBUpdateReqParams extends IMDBReqParams{

	public Map<String,ContentValues> mDatas ;
	
	
	public IMDBUpdateReqParams(String tableName,Map<String,ContentValues> datas){
		mDbType = DB_REQ_TYPE_UPDATE;
		mTableName = tableName;
		mDatas = datas;
	}
	
	@Override
	public String getDesc() {
		return "update";
	}
	
}
