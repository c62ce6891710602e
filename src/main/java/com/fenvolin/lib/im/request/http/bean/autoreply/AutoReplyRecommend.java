/*
 * Carries the display and link data for one item recommended in an auto-reply. The price is kept
 * as text, not as a number.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply;

public class AutoReplyRecommend {


    /**
     * 宝贝id
     */
    public String itemId;

    /**
     * 宝贝图片
     */
    public String itemImgUrl;

    /**
     * 宝贝名称
     */
    public String itemName;


    /**
     * 宝贝价格
     */
    public String itemPrice;

    /**
     * 0:未生效（宝贝信息有误或在审核中） 1：生效(含下架)
     */
    public int itemStatus;


    /**
     * 跳转链接 顾客点击推荐语，跳转宝贝详情
     */
    public String jumpUrl;
}
