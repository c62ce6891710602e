/*
 * Serializable record for one recommended item with prices held as longs, plus seller, picture,
 * video and tag data read straight from public fields.
 */
package com.jalnelix.android.wdb.im.thor.model.ads;

import java.io.Serializable;
import java.util.List;

public class ADSRecommendBean implements Serializable{
	
	/**商品ID*/
	public String itemId;
	/**原价*/
	public long itemOriginalPrice;
	/**现价*/
	public long itemPrice;
	/**店铺id*/
	public String sellerId;
	public String itemName;
	public long monPay;
	/*是否分销*/
	public boolean isFx;
	/**商品主图url*/
	public String itemMainPic;
	public String spoor;
	/**商品广告主键*/
	public String adsk;
	public int adIcon;
	/**image url*/
	public String coverUrl;
	public ShopTag topTag;
	public List<ShopTag> tagList;
	public int itemStatus;
	public int numOfInstalments;
	/**视频id*/
	public String videoId;
	public int viewType;

	/**
	 * Nested tag entry used by topTag and tagList: two int kinds, a data string and a name.
	 */
	public static class ShopTag{
		public int type;
		public int showType;
		public String data;
		public String name;
	}
}
