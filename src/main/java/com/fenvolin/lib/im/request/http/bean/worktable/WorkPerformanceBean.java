/*
 * Per-agent sales figures for the work table, each kept as text.
 */
package com.fenvolin.lib.im.request.http.bean.worktable;

public class WorkPerformanceBean {
	
	/**
		salesCusCount:销售客户
		salesOrderCount:销售单量
		salesRefund:销售退款额
		salesPayCount:销售业绩
		salesPayProportion:付费客户占比
		conversionRate:转化率
	 */
	public String 		ccUserId;
	public String 		ccName;

	/**
	 * Every figure defaults to "-" so an absent value still holds a dash instead of null.
	 */
	public String 		salesPayCount = "-";
	public String 		salesPayProportion = "-";
	public String 		salesCusCount = "-";
	public String 		salesOrderCount = "-";
	public String 		salesRefund = "-";
	public String 		conversionRate = "-";
	
}
