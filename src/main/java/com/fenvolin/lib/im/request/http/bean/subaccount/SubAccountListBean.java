/*
 * Holds the sub-account list and defines account, time and shop filter options, each carrying its
 * own selection flag.
 */
package com.fenvolin.lib.im.request.http.bean.subaccount;

import java.util.List;

public class SubAccountListBean {
	public List<SubAccountBean> subAccountList;

	public static class SubAccountBean{
		public String headImg;
		public int isShop;
		public long subUserId;
		public long subUid;
		public String name;

		/**
		 * Selection is kept on each entry, not in a separate set.
		 */
		public boolean isSelect;
	}


	public static class FilterTime{
		public String title;
		public long time;

		public boolean isSelect;
	}

	public static class FilterShop{
		public String shopId;
		public String shopName;
		public String shopUid;

		public boolean isSelect;
	}
}
