/*
 * Compares millisecond timestamps, in either order, by absolute gap or by local calendar day.
 */
package com.fenvolin.lib.im.util.others;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 日期工具
 */
public class DateUtils {

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static boolean isWithinThreeMinutes(long currentTime, long preTime) {
        long x = Math.abs(currentTime - preTime);
        // The limit is 180,000 ms and exclusive, so times exactly three minutes apart give false.
        return x < 3 * 60 * 1000;
    }

    /**
     * 判断是否是同一天以及是否相差1天内
     *
     * @param currentTime 目标时间（毫秒）
     * @param preTime 对比时间（毫秒）
     * @return 是否是同一天
     */
    public static boolean isSameDay(long currentTime, long preTime) {
        long diffTime = Math.abs(currentTime - preTime);         //相差的毫秒数
        // Adds the default zone's offset at each instant, then divides by 86,400,000 to get a
        // local day number. 23:59 and 00:01 on the next local day are two minutes apart yet get
        // different numbers, so the result is false.
        boolean sameDay = ((currentTime + TimeZone.getDefault().getOffset(currentTime)) / (1000 * 3600 * 24)) == ((preTime + TimeZone.getDefault().getOffset(preTime)) / (1000 * 3600 * 24));     // 是否同一天
        return sameDay && diffTime < 1000 * 3600 * 24;                            //同一天而且相差在一天内
    }
}
