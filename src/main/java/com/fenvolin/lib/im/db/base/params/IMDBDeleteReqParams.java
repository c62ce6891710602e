/*
 * Describes a delete request: the target table and a raw where clause, tagged with the delete type
 * code.
 */
package com.fenvolin.lib.im.db.base.params;

public class IMDBDeleteReqParams extends IMDBReqParams {

	public IMDBDeleteReqParams(String tableName,String where){
		mDbType = DB_REQ_TYPE_DELETE;
		mTableName = tableName;
		this.where = where;
	}
	
	@Override
	public String getDesc() {
		return "delete";
	}

}
