package com.fenvolin.lib.im;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：客户端配置（服务端下发，未下发时用默认值）
 */
public class IMClientConfManager {

    /** 发送失败后自动重发的次数上限 */
    public static int sResendMaxCount = 3;
    /** 是否展示消息已读/未读状态 */
    public static boolean sOpenMsgStatus = true;

    /** 进入设置页的配置 */
    public static class EnterConfig {
        /** 0 不显示客服工作时间入口 */
        public static int openCustomerWorkTime;
    }

    /** 会话来源筛选配置 */
    public static class RecentSourceConfig {
        public static List<RecentSourceItem> recentSourceList = new ArrayList<RecentSourceItem>();
    }

    public static class RecentSourceItem {
        public String title;
        public boolean isSelect;

        @Override
        public boolean equals(Object o) {
            return o instanceof RecentSourceItem && TextUtils.equals(title, ((RecentSourceItem) o).title);
        }

        @Override
        public int hashCode() {
            return title == null ? 0 : title.hashCode();
        }
    }

    public static boolean isOpenMsgStatus() {
        return sOpenMsgStatus;
    }

    /** 发送失败的消息是否自动重发 */
    public static boolean isResendMsg(IMMessage message) {
        return message != null && message.mMsgDirect == 1 && message.mResendCount < sResendMaxCount;
    }

    /** 卡片消息按卡片类型展示（展示类型与卡片类型同值） */
    public static int getCardTypeMsgShowType(int cardType) {
        return cardType;
    }
}
