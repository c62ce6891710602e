/*
 * Single-field holder for the robot-service status code.
 */
package com.fenvolin.lib.im.request.http.bean.setting;

/**
 * 机器人设置，只有当serverValid有值的时候，才需要解析
 */
public class RobotConfigBean {
	public int serverValid = 0;//0 : 初始状态，有值的时候，为2 或者3
}
