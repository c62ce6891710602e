/*
 * Serializable quick-reply message entry with its group and ordering fields.
 */
package com.fenvolin.lib.im.request.http.bean.shortcut;

import java.io.Serializable;

public class ShortCutMessage implements Serializable{
	
	public String	msgId;
	public int groupNum;
	public int orderNum;
	public String	msgData = "";
	public int groupType;
	
	public int dragNum;
	
	public ShortCutMessage(){
		
	}
	
	/**
	 * dragNum is copied from orderNum, so a newly built message starts with its drag position
	 * equal to its stored order, while groupNum and groupType stay 0.
	 */
	public ShortCutMessage(String msgId, int orderNum, String msgData){
		this.msgId = msgId;
		this.msgData = msgData;
		this.orderNum = orderNum;
		dragNum = orderNum;
	}

	
}
