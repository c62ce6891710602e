package com.fenvolin.lib.im.util;

import android.content.Context;

/**
 * 时间显示：会话列表、消息时间戳，格式见 IMDateUtils
 */
public class TimeFormatUtil {

    /** 会话列表：今天 HH:mm，昨天，星期，日期 */
    public static String formatTime(Context context, long time) {
        return IMDateUtils.formatTimeLikeWeixinWithOutTime(context, time);
    }

    /** 聊天中的时间分隔 */
    public static String formatMessageTime(Context context, long time) {
        return IMDateUtils.formatTimeNewVersion(context, time);
    }

    public static String format(Context context, long time) {
        return IMDateUtils.formatTimeLikeWeixin(context, time);
    }
}
