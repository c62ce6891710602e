/*
 * When fields are not overwritten, confId is 1, confInfo is empty and confSwitch is 0.
 */
package com.fenvolin.lib.im.request.http.bean;

public class GetOrderAutoReplyInfo {

	public long uid;
	public int confId = 1;
	public String confInfo = "";
	public int confSwitch = 0;
}
