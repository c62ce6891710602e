package com.fenvolin.lib.im.request.http.bean.setting;

/**
 * One int switch per feature; satisfactionSwitch is the overall one and the rest cover single
 * items.
 */
public class CommonSwitchConfigBean {
	public int satisfactionSwitch;		//总的满意度开关
	public int personalHomepage;		//个人主页
	public int paymentCompleted;		//支付完成
	public int logisticsDetails;		//物流详情
	public int orderDetails;			//订单详情
	public int msgOverStockSwitch;		//信息积压
	public int dynamicNews;				//店铺动态
	public int newItem;					//新品推荐
	public int salesActivity;			//活动推荐
	public int sendPraise;              //发好评开关
}
