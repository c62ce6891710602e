/*
 * Groups one or more requests under a tag so they can be handed to the executor as one unit and
 * timed together. The single-request constructor wraps its argument in a new one-element list,
 * while the list constructor keeps the caller's list. timeBegin must run before timeEnd, which
 * logs the elapsed milliseconds together with the tag.
 */
package com.fenvolin.lib.im.db.base.request;

import com.fenvolin.lib.im.util.IMLogger;

import java.util.ArrayList;
import java.util.List;

public class IMDBMoniterRequest {
	
	private List<IMDBRequest> mDbRequestList;
	
	private String tag;
	
	private long startTime;
	
	private long time;
	
	public IMDBMoniterRequest(List<IMDBRequest> datas,String tag){
		this.mDbRequestList = datas;
		this.tag = tag;
	}
	
	public IMDBMoniterRequest(IMDBRequest request,String tag){
		List<IMDBRequest> list = new ArrayList<IMDBRequest>();
		list.add(request);
		this.mDbRequestList = list;
		this.tag = tag;
	}
	
	
	public List<IMDBRequest> getDBRequest(){
		return mDbRequestList;
	}
	
	public String getTag(){
		return tag;
	}
	
	public void timeBegin(){
		startTime = System.currentTimeMillis();
	}
	
	public void timeEnd(){
	    time = System.currentTimeMillis()-startTime;
	    IMLogger.db("[monitor]-"+tag+" exec "+time+" end");
	}
	
}
