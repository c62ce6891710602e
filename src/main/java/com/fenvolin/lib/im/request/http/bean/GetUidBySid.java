/*
 * Holds one uid string and nothing else.
 */
package com.fenvolin.lib.im.request.http.bean;

public class GetUidBySid {

	// 获取到对应的UserId
	public String uid;
}
