/*
 * Recent-contact list split into pinned and other contacts, each contact carrying an unread count
 * and a last-message summary.
 */
package com.fenvolin.lib.im.request.http.bean.wechat;

import java.util.ArrayList;
import java.util.List;

public class WeChatRecentContactList {

	/**
	 * Both lists start empty instead of null.
	 */
	public List<WeChatContactBean> topContacts = new ArrayList<>();
	public List<WeChatContactBean> contacts = new ArrayList<>();

	public static class WeChatContactBean{
		public long 					uid;
		public boolean 					isTop;
		public int 						unread;
		public String 					name;
		public String 					headImg;

		public String 					buyerId;

		public LastMessage 				lastMessage;

		/**
		 * Hashes on uid alone to agree with equals, so hash-based sets keep one contact per uid.
		 */
		@Override
		public int hashCode() {
			return Long.valueOf(uid).hashCode();
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof WeChatContactBean){
				return ((WeChatContactBean)o).uid == uid;
			}
			return false;
		}
	}

	public static class LastMessage{
		public long 					time;
		public long 					serMsgid;
		public int 						msgMediaType;
		public int 						msgType;
		public String 					msgData;
		public String 					msgSummary;

		public String detail;
	}
}
