package com.jalnelix.android.wdb.im.thor.model;

/**
 * The amount is kept as a String and must be parsed before any arithmetic.
 */
public class DiscountInfoResponse {
    // 店铺 id
    public String shopId;

    public int type;

    // 优惠券金额
    public String denomination;

    // 优惠券已领取张数
    public int count;

    // 文案
    public String copywriting;

    // 点击跳转地址
    public String jumpUrl;

    // 是否需要显示
    public boolean needShowFloat;
}
