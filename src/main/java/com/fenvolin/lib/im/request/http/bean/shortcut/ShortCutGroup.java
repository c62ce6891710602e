/*
 * Serializable group of quick-reply messages, with its ordering and drag counters.
 */
package com.fenvolin.lib.im.request.http.bean.shortcut;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class ShortCutGroup implements Serializable{
	
	public String	groupId;
	public int groupType;
	public String	groupName;
	public int orderNum;
	public int	groupNum;
	public int	dragNum;
	public String	gmtCreate;
	public String	gmtUpdate;

	public List<ShortCutMessage> quickReplyMsgList;

	/**
	 * LinkedHashMap keeps insertion order, so iterating it yields messages in the order they were
	 * put.
	 */
	public LinkedHashMap<String, ShortCutMessage> mMessageMap;

	
}
