package com.fenvolin.lib.im.request.http.bean.setting;

/**
 * 接待设置的功能开关
 */
public class SettingConfigBean {
	/**
	 * One int flag per reception feature; the comment beside each field names that feature.
	 */
	public int customerGroup;	//客户分组功能开关
	public int msgOverStockNotify;	//消息积压功能开关
	public int msgNotify;	//消息通知功能开关
	public int messageDistribute;	//消息分配功能开关
	public int systemMessageShow;	//系统消息显示功能开关
	public int repeatedBuy;	//回头客通知功能开关
	public int checkOrder;	//验单功能开关
	public int workTime;	//考勤功能开关
	public int orderReply;	//订单回复功能开关
	public int autoReply;	//自动回复功能开关
	public int robotReply;	//机器人客服功能开关
	public int groupAutoMsg;	//消息助手功能开关
	public int satisfaction;	//满意度调查开关
}
