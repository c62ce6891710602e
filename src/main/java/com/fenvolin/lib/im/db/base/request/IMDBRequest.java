/*
 * Base for one database request. It holds the params that say what to run, a result slot and, for
 * queries, a parser built by createParseData. The result starts as an empty IMDBReqResult with
 * isSuccess false, so a caller that reads getResult before notifyResult has run sees failure and
 * null data. timeBegin and timeEnd bracket one run and log the elapsed time only when isOpenLog is
 * set.
 */
package com.fenvolin.lib.im.db.base.request;

import com.fenvolin.lib.im.db.base.params.IMDBReqParams;
import com.fenvolin.lib.im.db.base.result.IMDBReqResult;
import com.fenvolin.lib.im.util.IMLogger;

public abstract class IMDBRequest<T> {

	protected IMDBReqParams mReqParams;

	protected IMDBReqResult<T> mDbResult = new IMDBReqResult<T>();

	protected IParseData<T> mParseData;

	public boolean isOpenLog = false;

	private long beginTime;

	public IMDBRequest(IMDBReqParams reqParams){
		mReqParams = reqParams;
	}

	public IMDBReqResult<T> getResult(){
		return mDbResult;
	}

	public IMDBReqParams getReqParams(){
		return mReqParams;
	}

	/**
	 * Swaps in the given result object through an unchecked cast, so the type of its data is not
	 * checked here but only where it is read as T.
	 */
	public void notifyResult(IMDBReqResult dbResult){
		mDbResult = (IMDBReqResult<T>) dbResult;
	}

	public abstract IParseData createParseData();

	public int getCode(){
		return hashCode();
	}
	
	public void timeBegin(){
		beginTime = System.currentTimeMillis();
	}
	
	public void timeEnd(){
		long time = System.currentTimeMillis()-beginTime;
		if(isOpenLog){
			IMLogger.db("[monitor]-innerReq-"+getDesc()+" end exec end:"+time);
		}
	}
	
	/**
	 * Builds, for example, "12345:query" from the hash-based code and the params' desc; with null
	 * params it is just the code.
	 */
	public String getDesc(){
		String info = String.valueOf(getCode());
		if(mReqParams!=null){
			info+=":"+mReqParams.getDesc();
		}
		return info;
	}
}
