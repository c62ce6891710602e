/*
 * Public fields of one chain shop, plus a UI selection flag.
 */
package com.fenvolin.lib.im.request.http.bean;

public class ChainShopBean {

	public String shopId;
	public String shopName;
	public String shopUid;
	public boolean isSelect;
}
