/*
 * System-message switch dialog data: a heading text plus a list of switches, each carrying a type
 * and a selected flag.
 */
package com.fenvolin.lib.im.request.http.bean.setting;

import java.util.List;

public class SystemMsgSwitchConfigBean {
	/**
	 * 弹出框上方文案
	 */
	public String upperText;
	/**
	 * 弹出框列表
	 */
	public List<MsgSwitch> switchList;

	public static class MsgSwitch {
		public String text;
		public String detail;
		/**
		 *该开关类型；1：常用联系人开关，2：我关注的商品开关，3：系统消息开关
		 */
		public int type;
		/**
		 * 是否选中；0：未选中，1：选中
		 */
		public int selected;
	}
}
