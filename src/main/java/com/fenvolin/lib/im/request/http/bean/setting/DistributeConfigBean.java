/*
 * Message-distribution settings as four strategy groups, each offering a list of options together
 * with the one currently chosen.
 */
package com.fenvolin.lib.im.request.http.bean.setting;

import java.util.List;

public class DistributeConfigBean {

	/**消息分配**/
	public StrategyBean distributeStrategy;

	/**线下池对方倾向*/
	public StrategyBean offLinePoolStrategy;

	/**优先分配主账号 */
	public StrategyBean primaryAccountStrategy;

	/**已分配给客服的客户容量优先 */
	public StrategyBean recentCustomerStrategy;

	public static class StrategyBean {

		public List<Strategy> strategyList;//所有分配策略

		public String upperText;//描述信息

		/**
		 * The chosen option is held apart from strategyList, and nothing in this class keeps it in
		 * step with the selected flags in that list.
		 */
		public Strategy currStrategy;//当前选中的分配策略
	}

	public static class Strategy {

		public String text;

		public String detail;

		public String desc;//补充文案

		public DescSpan url;

		public int type;//类型

		public int selected;//选中状态   0:未选中 ， 1：选中
	}

	public static class DescSpan {

		public String url;//跳转链接

		public String msg;//跳转文案
	}
}
