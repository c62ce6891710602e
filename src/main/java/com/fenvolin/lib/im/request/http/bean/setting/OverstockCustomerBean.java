/*
 * One selectable customer in the backlog settings; two instances are equal when their uid strings
 * match, whatever name or isSelected hold.
 */
package com.fenvolin.lib.im.request.http.bean.setting;

import java.io.Serializable;

public class OverstockCustomerBean implements Serializable{

	public String name;
	public String uid;

	public boolean isSelected;

	@Override
	public boolean equals(Object o)
	{
		if (null == o || !(o instanceof OverstockCustomerBean))
		{
			return false;
		}
		return ((OverstockCustomerBean) o).uid.equals(uid);
	}
}
