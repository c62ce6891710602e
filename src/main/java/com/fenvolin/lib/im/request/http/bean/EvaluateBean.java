package com.fenvolin.lib.im.request.http.bean;

/**
 * grade is 0 and hasEvaluateBefore is false until they are set.
 */
public class EvaluateBean {

	public int grade;//收到的评价
	public boolean hasEvaluateBefore;//是否已评价过
}
