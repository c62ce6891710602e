// Stand-in for the maker's recommendation library (com.jalnelix.android.wdb.business.common.recommend): one
// recommended item (an item without itemId is the list's title row).
package com.jalnelix.android.wdb.business.common.recommend.model.response;

public class RecommendItemModel {
    public String itemId;
    public String itemName;
    public String itemImg;
    public String price;
    public String sellerId;
    public String adsk;
    public String spoor;
    public int viewType;
}
