/*
 * Per-agent workload counts kept as text, each defaulting to "-" rather than null.
 */
package com.fenvolin.lib.im.request.http.bean.worktable;

/**
 * 工作量统计详情
 */
public class WorkloadBean {
	
	public String ccUserId;
	public String ccName;

	/**接待客户 该字段废弃*/
	public String accessCount = "-";

	/**接待客户*/
	public String accessCountV2 = "-";
	
	/**接收消息*/
	public String recvMessageCount = "-";
	
	/**发送消息*/
	public String sendMessageCount = "-";
}
