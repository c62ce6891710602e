/*
 * Holds a list of sub-account contacts. Each SubContactBean keeps its last-message time as a
 * string and its deal count as an int.
 */
package com.fenvolin.lib.im.request.http.bean;

import java.util.List;

public class SubAccountListBean {

	public static class SubContactBean {
		public String uid;
		public String realUid;
		public String exInfo;
		public String headImg;
		public String userId;
		public String shopName; // 所属店铺
		public String lastMessageTime; // 会话时间
		public String lastMessageContent; // 最后回话的内容
		public String name;
		public int dealCount;
	}

	public List<SubContactBean> subAccountList;
}
