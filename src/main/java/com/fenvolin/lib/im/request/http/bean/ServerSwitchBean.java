/*
 * Deprecated switch-status record. Its three state constants hold 1, 2 and 3, the same values as
 * in SwitchCustomList.
 */
package com.fenvolin.lib.im.request.http.bean;

@Deprecated
public class ServerSwitchBean {

	public static final int LINE_STATE_ONLINE = 1;
	public static final int LINE_STATE_LEAVE = 2;
	public static final int SERVICE_STATE_BUSY = 3;

	public String uid;
	public int onlineState; // 在线状态
	public int serviceState; // 服务状态
	public String sid;
	public String name;
	public String headimg;
}
