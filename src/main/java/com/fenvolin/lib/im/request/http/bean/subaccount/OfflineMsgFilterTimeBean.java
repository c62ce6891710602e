/*
 * One time option in the offline-message filter: label, time value and selection flag.
 */
package com.fenvolin.lib.im.request.http.bean.subaccount;

public class OfflineMsgFilterTimeBean {

	public String title;
	public long time;

	public boolean isSelect;
}
