package com.fenvolin.lib.im.request.http.bean.common;

/**
 * 店铺开关
 */
public class MallShopBean {

    /**
     * 0 //关闭开关
     * 1 // 开启开关
     * 2 //开关状态未设置
     */
    public int openStatus;

}
