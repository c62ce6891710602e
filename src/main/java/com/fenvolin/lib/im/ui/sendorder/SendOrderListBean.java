package com.fenvolin.lib.im.ui.sendorder;

import java.util.List;

/**
 * 买家在本店的订单列表。
 */
public class SendOrderListBean {
    public List<Order> orders;

    public static class Order {
        public String orderId;
        public String title;
        public String subtitle;
        public String image;
        public String price;
        public String status;
        public String jumpUrl;
    }
}
