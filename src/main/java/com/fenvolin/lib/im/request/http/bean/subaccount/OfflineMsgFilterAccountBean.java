/*
 * One account option in the offline-message account filter, with its own selection flag.
 */
package com.fenvolin.lib.im.request.http.bean.subaccount;

public class OfflineMsgFilterAccountBean {
	public String headImg;
	public int isShop;
	public long subUserId;
	public long subUid;
	public String name;

	public boolean isSelect;	//是否选中，此处主账号也算在内

}
