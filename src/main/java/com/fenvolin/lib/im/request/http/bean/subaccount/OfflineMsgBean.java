/*
 * Page of offline-message contacts: the total page count plus, for each contact, its ids, last
 * message, raw message data and unread count.
 */
package com.fenvolin.lib.im.request.http.bean.subaccount;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.request.http.bean.IMMessageJsonBean;

import java.util.List;

public class OfflineMsgBean {

	public int totalPage;
	public List<OfflineContact> offlineMsgList;

	public static class OfflineContact{

		public long		time;
		public long		uid;
		public String	name;
		public String	headImg;
		public long subUid;
		public String subName;
		public long waitTime;	//等待时间
		public long realUid;

		public IMMessage lastMsg;
		public List<IMMessageJsonBean> msgData;
		public int unreadCount;

		public boolean isSelect;

		@Override
		public boolean equals(Object o) {
			// Equality depends only on uid, so two contacts with different messages or selection
			// still compare equal.
			return uid == ((OfflineContact)o).uid;
		}
	}
}
