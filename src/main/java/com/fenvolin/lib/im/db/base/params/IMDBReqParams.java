package com.fenvolin.lib.im.db.base.params;

public abstract class IMDBReqParams {
	
	public static final int DB_REQ_TYPE_INSERT = 1;
	public static final int DB_REQ_TYPE_UPDATE = 2;
	public static final int DB_REQ_TYPE_DELETE = 3;
	public static final int DB_REQ_TYPE_QUERY = 4;
	public static final int DB_REQ_TYPE_REPLACE = 5;
	
	public int mDbType;
	
	public String mTableName;
	
	public String where;

	/** values bound to the ? of the where clause or query; may be null */
	public String[] whereArgs;
	
	public abstract String getDesc();
}
