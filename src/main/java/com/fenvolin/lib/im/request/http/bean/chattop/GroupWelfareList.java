/*
 * Holds the list of group welfare cards. Each card carries title text, an image, original and
 * current prices as text, an expiry time, a jump link, and flags for exposure reporting and for a
 * red-packet button.
 */
package com.fenvolin.lib.im.request.http.bean.chattop;

import java.util.List;

/**
 * 当前红包广播
 */
public class GroupWelfareList {

    /**
     * 群福利卡片数据
     */
    public List<GroupWelfareBean> groupWelfare;

    public static class GroupWelfareBean{
        public int type;    // 1 新人红包，2 群现金返利，3 签到
        public String subTitle;
        public String title;
        public String imageUrl;
        public String originPrice;
        public String currentPrice;
        public String clickDescribe;
        public boolean isReport;    // 是否用来测点展现
        public long activityTime;   // 活动到期时间
        public String jumpUrl;

        public boolean isGetRedPacket; // 判断是否为抢红包按钮

    }

}
