/*
 * Wraps a coupon chat message whose fields live as string attributes in the detail map held by the
 * base class. Each setter writes one key and the matching getter reads it back. Shop name, shop
 * head image, shop id and adsk have no setters here, so in this class they can only be read from
 * whatever detail the message already carries. isCPMCoupon is the switch the item view uses to
 * choose between its two bottom layouts and to add extra click data.
 */
package com.fenvolin.lib.im.extension.common;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.Map;

public class CouponMsgContent extends AbsMsgContent{

    /**
     * Keys into the detail map; renaming one stops messages stored under the old key from being
     * read back.
     */
    private static final String COUPON_ID = "couponID";
    private static final String COUPON_URL = "couponUrl";
    private static final String COUPON_CONTENT = "couponContent";
    private static final String COUPON_SHOP_NAME = "shopName";
    private static final String COUPON_SHOP_HEADIMG = "shopHeadImg";
    private static final String COUPON_SHOP_ID = "shopId";
    private static final String COUPON_ADSK = "adsk";

    public CouponMsgContent() {
        super();
    }

    /**
     * 构造方法
     * @param content 内容
     * @param extra 详情
     */
    public CouponMsgContent(String content, Map<String, Object> extra){
        super(content, extra, null);
    }

    public void setCouponID(String id){
        addAttributeToDetail(COUPON_ID, id);
    }

    public void setCouponUrl(String url){
        addAttributeToDetail(COUPON_URL, url);
    }

    public void setCouponContent(String content){
        addAttributeToDetail(COUPON_CONTENT, content);
    }

    public String getCouponID(){
        return getStrAttributeFromDetail(COUPON_ID);
    }

    public String getCouponUrl(){
        return getStrAttributeFromDetail(COUPON_URL);
    }

    public String getCouponContent(){
        return getStrAttributeFromDetail(COUPON_CONTENT);
    }

    public String getShopName() {
        return getStrAttributeFromDetail(COUPON_SHOP_NAME);
    }

    public String getShopHeadimg() {
        return getStrAttributeFromDetail(COUPON_SHOP_HEADIMG);
    }

    public String getShopId() {
        return getStrAttributeFromDetail(COUPON_SHOP_ID);
    }

    public String getAdsk() {
        return getStrAttributeFromDetail(COUPON_ADSK);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an id of "c1" with a missing shop id gives
     * false; both values must be non-empty for true.
     */
    public boolean isCPMCoupon() {
        return !TextUtils.isEmpty(getCouponID()) && !TextUtils.isEmpty(getShopId());
    }

    @Override
    public int getMediaType() {
        return 6;
    }

    @Override
    public int getShowType() {
        return 6;
    }

    @Override
    public String getSummary() {
        return "[优惠券]";
    }
}
