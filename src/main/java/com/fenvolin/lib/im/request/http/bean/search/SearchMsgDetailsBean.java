/*
 * Plain data holder for one matched message: its id, sender identity, send time and content text.
 */
package com.fenvolin.lib.im.request.http.bean.search;

public class SearchMsgDetailsBean {

	public long	msgId;
	public long	sendUid;
	public String	sendNote;
	public long	msgTime;
	public String	sendHeadUrl;
	public String sendNickName;
	public String	msgData;
	public long	sendUidLong;

}
