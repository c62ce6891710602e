/*
 * Holds a status code plus total and finished contact counts.
 */
package com.fenvolin.lib.im.request.http.bean;

public class ChainShopRefreshBean {

	public int status;

	// 需要就绪的消息数
	public int totalContact;
	// 已就绪的消息数
	public int finishContact;
}
