/*
 * Serializable record for one recommended item, annotated for fastjson, that exposes each field
 * both as a public field and through JavaBean accessors. Every accessor only reads or writes one
 * field with no checks, so null strings and any int values are stored as given. Two fields have
 * two accessor pairs each: getImg/setImg and getItemMainPic/setItemMainPic share itemMainPic, and
 * getDiscount/setDiscount and getItemDiscount/setItemDiscount share itemDiscount. The main and
 * point prices are ints, the low prices are strings, and nothing here converts between them.
 */
package com.jalnelix.android.wdb.im.thor.model.ads;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ADSRecommendModel implements Serializable{

    public String itemName;
    /**
     * Int price, while itemLowPrice and itemOriginalLowPrice are strings; no method converts or
     * compares them.
     */
    public int itemPrice;
    public String itemLowPrice;
    public int itemOriginalPrice;
    public String itemOriginalLowPrice;
    public String itemMainPic;
    public String itemDiscount;
    public String itemId;
    public String numSkus;
    /**
     * String kind, separate from the int itemType below; each has its own getter and setter, and
     * no code here relates the two.
     */
    public String type;
    /**
     * Kept as an int rather than a boolean, and the class never interprets its value.
     */
    public int isPointPrice;
    /**
     * A boolean here, whereas ADSRecommendBean stores adIcon as an int, so the two records do not
     * share this field's type.
     */
    public boolean adIcon;
    public boolean inCart;
    public String recReason;
    public String btnName;
    public String subPageUrl;
    public int viewType;
    public boolean isFx;
    public String adsk;
    public String spoor;
    /**
     * Pins the JSON key to sellerId, so fastjson keeps using that key even if the field is
     * renamed.
     */
    @JSONField(name = "sellerId")
    public String sellerId;
    public String status;
    public int itemType;
    public int itemSoldout;
    public String itemPoint;//积分
    public String pointDeductTitle;

    /**
     * Point prices sit apart from itemPrice and itemOriginalPrice; no code here derives one from
     * the other.
     */
    public int itemPointPrice;
    public int itemPointOriginalPrice;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setItemPrice(int itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemOriginalPrice(int itemOriginalPrice) {
        this.itemOriginalPrice = itemOriginalPrice;
    }

    /**
     * Second accessor pair over itemMainPic: a value set through setImg is returned by
     * getItemMainPic, and the reverse.
     */
    public String getImg() {
        return itemMainPic;
    }

    public void setImg(String itemMainPic) {
        this.itemMainPic = itemMainPic;
    }


    public String getSpoor() {
        return spoor;
    }

    public void setSpoor(String spoor) {
        this.spoor = spoor;
    }

    /**
     * Second accessor pair over itemDiscount, matching getItemDiscount and setItemDiscount.
     */
    public String getDiscount() {
        return itemDiscount;
    }

    public void setDiscount(String itemDiscount) {
        this.itemDiscount = itemDiscount;
    }

    public String getNumSkus() {
        return numSkus;
    }

    public void setNumSkus(String numSkus) {
        this.numSkus = numSkus;
    }

    public boolean isInCart() {
        return inCart;
    }

    public void setInCart(boolean inCart) {
        this.inCart = inCart;
    }

    public boolean isAdIcon() {
        return adIcon;
    }

    public void setAdIcon(boolean adIcon) {
        this.adIcon = adIcon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRecReason() {
        return recReason;
    }

    public void setRecReason(String recReason) {
        this.recReason = recReason;
    }

    public String getBtnName() {
        return btnName;
    }

    public int getItemPointOriginalPrice() {
        return itemPointOriginalPrice;
    }

    public void setItemPointOriginalPrice(int itemPointOriginalPrice) {
        this.itemPointOriginalPrice = itemPointOriginalPrice;
    }

    public int getItemPointPrice() {
        return itemPointPrice;
    }

    public void setItemPointPrice(int itemPointPrice) {
        this.itemPointPrice = itemPointPrice;
    }

    public int getItemSoldout() {
        return itemSoldout;
    }

    public void setItemSoldout(int itemSoldout) {
        this.itemSoldout = itemSoldout;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getSubPageUrl() {
        return subPageUrl;
    }

    public void setSubPageUrl(String subPageUrl) {
        this.subPageUrl = subPageUrl;
    }

    /**
     * Returns the stored int as is, with no formatting or unit handling.
     */
    public int getItemPrice() {
        return itemPrice;
    }

    public int getItemOriginalPrice() {
        return itemOriginalPrice;
    }

    public String getItemMainPic() {
        return itemMainPic;
    }

    public void setItemMainPic(String itemMainPic) {
        this.itemMainPic = itemMainPic;
    }

    public String getItemDiscount() {
        return itemDiscount;
    }

    public void setItemDiscount(String itemDiscount) {
        this.itemDiscount = itemDiscount;
    }

    public String getAdsk() {
        return adsk;
    }

    public void setAdsk(String adsk) {
        this.adsk = adsk;
    }

    /**
     * Returns the raw int flag; callers decide what each value means.
     */
    public int getIsPointPrice() {
        return isPointPrice;
    }

    public void setIsPointPrice(int isPointPrice) {
        this.isPointPrice = isPointPrice;
    }

    /**
     * Under the JavaBean naming rule this getter and setFx form a boolean property named fx, while
     * the public field keeps the name isFx.
     */
    public boolean isFx() {
        return isFx;
    }

    public void setFx(boolean fx) {
        isFx = fx;
    }

    public String getItemLowPrice() {
        return itemLowPrice;
    }

    public void setItemLowPrice(String itemLowPrice) {
        this.itemLowPrice = itemLowPrice;
    }

    public String getItemOriginalLowPrice() {
        return itemOriginalLowPrice;
    }

    public void setItemOriginalLowPrice(String itemOriginalLowPrice) {
        this.itemOriginalLowPrice = itemOriginalLowPrice;
    }

    public String getItemPoint() {
        return itemPoint;
    }

    public void setItemPoint(String itemPoint) {
        this.itemPoint = itemPoint;
    }

    public String getPointDeductTitle() {
        return pointDeductTitle;
    }

    public void setPointDeductTitle(String pointDeductTitle) {
        this.pointDeductTitle = pointDeductTitle;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
