/*
 * Serializable page of ADSRecommendBean items with a lastPage flag; only items has accessors, and
 * it stays null until set.
 */
package com.jalnelix.android.wdb.im.thor.model.ads;

import java.io.Serializable;
import java.util.List;

public class ADSRecommendResult implements Serializable {
	public List<ADSRecommendBean> items;
	public boolean lastPage;

	public List<ADSRecommendBean> getItems() {
		return items;
	}

	public void setItems(List<ADSRecommendBean> items) {
		this.items = items;
	}
}
