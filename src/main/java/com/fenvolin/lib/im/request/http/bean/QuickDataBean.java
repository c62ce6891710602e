/*
 * Holds a quick-reply Group class and a Msg class. Both are inner, non-static classes, so creating
 * one needs an enclosing QuickDataBean instance. Both carry a groupNum.
 */
package com.fenvolin.lib.im.request.http.bean;

import java.util.List;

public class QuickDataBean {
	public class Group{
		public String id;
		public String groupName;
		public int groupNum;
		public String gmtCreate;
		public String gmtUpdate;

		public List<Msg> quickReplyMsgList;
	}

	public class Msg{
		public String id;
		public String msgData;
		public int groupNum;
		public int orderNum;
	}

}
