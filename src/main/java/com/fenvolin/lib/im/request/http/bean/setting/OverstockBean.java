/*
 * Message-backlog alert settings: active weekdays and time window, who is notified, count
 * thresholds and the chosen customers.
 */
package com.fenvolin.lib.im.request.http.bean.setting;

import java.util.ArrayList;
import java.util.List;

public class OverstockBean {

	/**
	 * Starts empty rather than null, as do the time strings and the customers list.
	 */
	public List<Integer> weeks = new ArrayList<Integer>();	//周日，周一，周二，周三，周四，周五，周六
	public String beginTime = "";		//开始时间
	public String endTime = "";			//结束时间
	public boolean	notifySelf;			//向消息分配主账号发送一条提醒
	public boolean	notifyOthers;		//向其他客服发送一条提醒
	public boolean	notifyShop;			//向主账号发送一条提醒
	public int		cusCount;	//个数
	public int 		msgCount;	//条数
	public ArrayList<OverstockCustomerBean> customers = new ArrayList<OverstockCustomerBean>();
}
