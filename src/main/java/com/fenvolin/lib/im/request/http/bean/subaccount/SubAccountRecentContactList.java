/*
 * Recent-contact list across sub-accounts: a pull flag, an increment time and the contacts, each
 * with a last-message summary.
 */
package com.fenvolin.lib.im.request.http.bean.subaccount;

import java.util.List;

public class SubAccountRecentContactList {
	
	public boolean		isNeedPull;
	/**
	 * Boxed Long, so it can be null when absent, unlike the primitive fields.
	 */
	public Long incrTime;
	public List<SubAccountContactBean> allSubAccountContactList;

	public static class SubAccountContactBean{
		public String 					headImg;
		public String 					name;
		public String 					subAccountName;
		public LastMessage 				lastMessage;

		public long subUid;
		public long 					uid;
		public long 					realUid;
		public int 						userSourceType;

		public int mConsultSourceFrom;

		/**
		 * Hashes on uid alone, matching equals, so a HashSet or HashMap keeps one entry per uid.
		 */
		@Override
		public int hashCode() {
			return Long.valueOf(uid).hashCode();
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof SubAccountContactBean){
				return ((SubAccountContactBean)o).uid == uid;
			}
			return false;
		}
	}

	public static class LastMessage{
		public long 					time;
		public int 						msgMediaType;
		public int 						msgType;
		public String 					msgData;
		public String 					msgSummary;

		public String detail;
	}
}
