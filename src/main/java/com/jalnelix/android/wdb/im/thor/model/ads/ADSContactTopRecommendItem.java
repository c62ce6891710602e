/*
 * Serializable record for one recommended entry. Prices and ids are kept as strings, and the
 * display flags and kinds are kept as ints. It has public fields and no methods.
 */
package com.jalnelix.android.wdb.im.thor.model.ads;

import java.io.Serializable;

public class ADSContactTopRecommendItem implements Serializable{
	
	/**
	 * Changing this value stops instances written under the old value from deserializing.
	 */
	private static final long serialVersionUID = 4852485811534054178L;
	
	/**商品ID*/
	public String itemId;
	/**商品原价*/
	public String originalPrice;
	/**商品现价*/
	public String price;
	/**标签*/
	public String label;
	/**商品广告主键*/
	public String adsk;
	/**商品来源*/
	public String source;
	public String spoor;
	/**商品主图url*/
    public String itemImage;
    /**商品名称*/
    public String itemName;
    /**商品价格范围-最大*/
    public String maxPrice;
    /**商品价格范围-最小*/
    public String minPrice;
    /**商品的类型*/
    public String type;
    /**是否展示积分*/
    public int isPointPrice;
    /**店铺ID*/
    public String shopId;
    public int viewType;
    public int labelType;
    public int idIcon;
    public int businessId;
}
