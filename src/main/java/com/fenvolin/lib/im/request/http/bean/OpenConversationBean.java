/*
 * Data for opening a conversation, grouped into nested public-field classes: notice and WeChat
 * configs under CommonConfig, plus dialog text, source order, item and activity details,
 * service-window entries and extended function items. Every nested class is static, so each can be
 * created without an outer instance. Unset fields keep Java defaults except the few given explicit
 * defaults below.
 */
package com.fenvolin.lib.im.request.http.bean;

import java.util.List;

public class OpenConversationBean {

    /**
     * 对话窗口消息配置
     */
    public static class ChatTopNotice {
        public String content;
        public String link;
        public String style;
        public int order;
        /**
         * An int flag here, while WeChatNotice uses booleans for its show flags.
         */
        public int isShow;
    }

    /**
     * 微信引导配置
     */
    public static class WeChatNotice {
        public String content;
        public String link;
        public int sendMsgSwitch;
        public int sendMsgTimeLimit;
        /**
         * Both show flags start false, so the notice stays hidden unless set.
         */
        public boolean isShow = false;
        public boolean isShowClose = false;
    }

    /**
     * 配置信息
     */
    public static class CommonConfig {
        public ChatTopNotice noticeConfigs;
        public WeChatNotice weChatConfig;
        public String tipsUpdateTime;
    }

    /**
     * 对话框配置
     */
    public static class DialogConfig {
        public String content;
    }

    /**
     * 订单的信息
     */
    public static class SourceOrderDetail {
        public String img;
        public String name;
        public String addTime;
        public String statusDesc;
        public String participateId;
        public String orderId;
        public boolean isWtt;
    }

    /**
     * 来源于的商品
     */
    public static class SourceImItemInfo {
        public String id;
        public String itemName;
        public String imgHead;
        public String price;
        public String shopId;
        public int status;
        public String h5Url;
        public boolean isWtt;
    }

    public static class ChatServiceWindow {
        public String jumpUrl;
        public String name;
        public String statistic;
        public int type;
        public int count;
        /**
         * Defaults to false when not set.
         */
        public boolean isCPMReport = false;
    }

    public static class SourceActivityInfo {
        public String name;
        public String id;
        public String desc;
    }

    public SourceOrderDetail orderDetail;
    public boolean isModelShop;
    public boolean isRobot;
    public List<ExtenedItem> extended;
    public SourceImItemInfo imItemInfo;
    public CommonConfig config;
    public String systemTime; // 系统时间
    /**
     * A long here, while RecentContactListBean.ContactBean keeps minUnreadMsgId as a string
     * defaulting to "0".
     */
    public long minUnreadMsgId;
    public DialogConfig dialogConfig;
    public List<ChatServiceWindow> chatServiceWindowList;
    /**
     * An int, not a boolean; the field name starts with a capital I.
     */
    public int IsChainShop;
    public SourceActivityInfo activityInfo;
}
