/*
 * A notice text paired with its URL.
 */
package com.fenvolin.lib.im.request.http.bean;

public class UserNoticeBean {

	public String url;
	public String notice;
}
