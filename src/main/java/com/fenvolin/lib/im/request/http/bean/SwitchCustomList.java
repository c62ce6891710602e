/*
 * One page of a chain-shop customer list, plus the total page count. Each SwitchCustomBean's
 * onLineStatus and serviceStatus are ints, meant to be compared with the LINE_STATE and
 * SERVICE_STATE constants (1, 2, 3).
 */
package com.fenvolin.lib.im.request.http.bean;

import java.util.List;

public class SwitchCustomList {

	public static final int LINE_STATE_ONLINE = 1;
	public static final int LINE_STATE_LEAVE = 2;
	public static final int SERVICE_STATE_BUSY = 3;

	public int totalPage;
	public List<SwitchCustomBean> chainShopCustomerListInfos;

	public static class SwitchCustomBean {

		public String uid;
		public int onLineStatus; // 在线状态
		public int serviceStatus; // 服务状态
		public String sid;
		public String name;
		public String shopUid;
		public String shopName;
	}
}
