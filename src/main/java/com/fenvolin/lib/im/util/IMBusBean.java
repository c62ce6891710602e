package com.fenvolin.lib.im.util;

import java.io.Serializable;

/**
 * 业务数据
 */
public class IMBusBean {

    /** 消息中的商品 */
    public static class Product implements Serializable {
        public String productID;
        public String productLink;
        public String productName;
        public String shopName;
        public String price;
        public String productUrl;
    }
}
