package com.fenvolin.lib.im.request.http.bean.setting;

/**
 * Order check settings, kept as two separate 0/1 flags.
 */
public class CheckOrderBean {

	public int checkOrderSwitch;//系统状态与对客户端开放开关状态一致  复用状态 0.关闭该功能，1.打开该功能
	public int sellerVisibleSwitch;//是否对客户端开放   0.不开放，1.开放
}
