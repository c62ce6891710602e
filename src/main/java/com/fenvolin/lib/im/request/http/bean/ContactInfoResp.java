/*
 * Flat holder of a contact's profile fields. Every field is public and mutable, so ints default to
 * 0, strings to null and block to false when unset.
 */
package com.fenvolin.lib.im.request.http.bean;

public class ContactInfoResp {

	public String imUid;
	public String name;
	public String headImg;
	public String userId;
	public String shopId;
	public String shopName;
	public String udcName;
	public String subAccountName;
	public int type;
	public String realUid;
	public String miniUid;
	public String firstReceShopName;
	public String firstUid;
	public String memo;
	public int dealCount;
	public boolean block;
	public String exInfo;
	public int friendType;
	public int userSourceType;
	public int fromSource;
}
