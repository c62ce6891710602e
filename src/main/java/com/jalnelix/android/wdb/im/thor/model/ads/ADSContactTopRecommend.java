/*
 * Serializable holder pairing a list of ADSContactTopRecommendItem entries with a needShowItem
 * flag that starts false.
 */
package com.jalnelix.android.wdb.im.thor.model.ads;

import java.io.Serializable;
import java.util.List;

public class ADSContactTopRecommend implements Serializable{
	
	private static final long serialVersionUID = 4852485811534054178L;
	
	public boolean needShowItem = false;

	public List<ADSContactTopRecommendItem> items;
}
