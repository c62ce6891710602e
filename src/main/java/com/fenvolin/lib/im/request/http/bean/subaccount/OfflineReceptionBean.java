/*
 * Pairs two ids as one record; both stay 0 when unset.
 */
package com.fenvolin.lib.im.request.http.bean.subaccount;

public class OfflineReceptionBean {
	public long 	customerUid; //被认领的客户id
	public long 	prevSubUid; //认领时接待的客服id
}
