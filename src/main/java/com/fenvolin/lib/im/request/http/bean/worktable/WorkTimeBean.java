/*
 * Per-agent attendance row for one date, with online, busy and offline figures held as text.
 */
package com.fenvolin.lib.im.request.http.bean.worktable;

public class WorkTimeBean {
	
	/**
	 * 上线时间，doorshop表示自然天，0到24点  新增本次上线时长，离上次上线时长
	 */
	public String sDate;
	public String firstOnlineTime = "-";
	public String lastOfflineTime = "-";
	public String onlineDuration = "-";
	public String busyDuration = "-";
	public String offlineDuration = "-";
	
	public String ccUserId;
	public String ccName;
}
