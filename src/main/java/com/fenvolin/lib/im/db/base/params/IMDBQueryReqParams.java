/*
 * Carries a query as one complete SQL string; no table name or where clause is set.
 */
package com.fenvolin.lib.im.db.base.params;

public class IMDBQueryReqParams extends IMDBReqParams{

	public String mExecSql;
	
	public IMDBQueryReqParams(String execSql) {
		mDbType = DB_REQ_TYPE_QUERY;
		mExecSql = execSql;
	}
	
	@Override
	public String getDesc() {
		return "query";
	}

}
