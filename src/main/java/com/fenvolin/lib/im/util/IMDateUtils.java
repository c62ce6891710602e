/*
 * Date and time formatting for chat timestamps, as static helpers. The format methods pick a
 * SimpleDateFormat pattern by how far the given time lies from now, using the private today,
 * yesterday, year and week checks. They then format with Locale.CHINA. Chinese words in the
 * patterns print as literal text, because SimpleDateFormat only reads ASCII letters as fields.
 * getWeek supplies the weekday part of a pattern, and getTimeDistance supplies the day count that
 * isWeek compares.
 */
package com.fenvolin.lib.im.util;

import android.content.Context;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
* 时间转换处理类
*/
public class IMDateUtils {

	public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Throwing here stops the class from being instantiated, even through reflection.
	 */
	private IMDateUtils() {
		throw new AssertionError();
	}

	public static String getTime(long nTimeInMillis, SimpleDateFormat dateFormat) {
		return dateFormat.format(new Date(nTimeInMillis));
	}

	public static String getTime(long nTimeInMillis) {
		return getTime(nTimeInMillis, DEFAULT_DATE_FORMAT);
	}

	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	public static String getCurrentTimeInString() {
		return getTime(getCurrentTimeInLong());
	}

	public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
		return getTime(getCurrentTimeInLong(), dateFormat);
	}

	/**
	 * 根据不同的时间段，显示不同的时间格式
	 *
	 * @param when
	 * @return
	 */
	public static String formatTimeLikeWeixin(Context context, long when) {
		return getTimestampString(new Date(when));
	}

	/**
	 * 3分钟内
	 *
	 * @param t1
	 * @param t2
	 * @return
	 */
	public static boolean isCloseEnough(long t1, long t2) {
		// Three minutes is 180000 ms. The bound is strict, so two times exactly 180000 ms apart do
		// not count as close enough.
		return Math.abs(t1 - t2) < 1000 * 60 * 3;
	}

	/**
	 * Get a suitable textual representation for a timestamp.
	 *
	 * @param when
	 * @return
	 */
	private static String getTimestampString(Date when) {
		// Despite its name, now holds the given time, not the current one.
		long now = when.getTime();
		String timeStr;
		// Today's times show only hours and minutes, and any other day also gets the year, month
		// and day.
		if (isSameDay(now)) {
			Calendar then = GregorianCalendar.getInstance();
			then.setTime(when);
			timeStr = "HH:mm";
		} else {
			timeStr = "yyyy/MM/dd HH:mm";
		}
		return new SimpleDateFormat(timeStr, Locale.CHINA).format(when);
	}

    public static String formatTimeNewVersion(Context context, long when) {
        return getTimestampWithDay(new Date(when));
    }

    private static String getTimestampWithDay(Date when) {
        long now = when.getTime();
        String timeStr;
        // Hour buckets are 0–6 凌晨, 7–11 上午, 12–17 下午 and 18–23 晚上. The pattern uses hh, the
        // 12-hour clock, so 19:05 prints as 晚上 07:05.
        if (isSameDay(now)) {
            Calendar then = GregorianCalendar.getInstance();
            then.setTime(when);
            int hour = then.get(Calendar.HOUR_OF_DAY);
            if (hour > 17) {
                timeStr = "晚上 hh:mm";
            } else if (hour >= 0 && hour <= 6) {
                timeStr = "凌晨 hh:mm";
            } else if (hour > 11 && hour <= 17) {
                timeStr = "下午 hh:mm";
            } else {
                timeStr = "上午 hh:mm";
            }
        } else if (isYesterday(now)) {
           timeStr = "昨天 HH:mm";
        }
        else if (isWeek(when)) {
            // On a Sunday, getWeek returns a date pattern rather than a name, so the result shows
            // the date followed by the time.
            String week = getWeek(when);
            timeStr = week + " HH:mm";
        } else {
            boolean result = isSameYear(now);
            if(result) {
                timeStr = "M月d日 HH:mm";
            }
            else {
                timeStr = "yyyy年M月d日 HH:mm";
            }
        }
        return new SimpleDateFormat(timeStr, Locale.CHINA).format(when);
    }

    public static String formatTimeLikeWeixinWithOutTime(Context context, long when) {
        return getTimestampStringWithOutTime(new Date(when));
    }

    private static String getTimestampStringWithOutTime(Date when) {
        long now = when.getTime();
        String timeStr;
        // Same order as getTimestampWithDay, but yesterday shows only 昨天, and older dates show the
        // date without a time.
        if (isSameDay(now)) {
            timeStr = "HH:mm";
        }
        else if (isYesterday(now)) {
            timeStr = "昨天";
        }
        else if (isWeek(when)) {
            String week = getWeek(when);
            timeStr = week;
        } else {
            timeStr = "yyyy/M/d";
        }
        return new SimpleDateFormat(timeStr, Locale.CHINA).format(when);
    }

	/*
	 * Return true if the given time is today.
	 */
	private static boolean isSameDay(long when) {
		boolean isSame = false;
		if(isSameYear(when)) {
			Time then = new Time();
			then.set(when);
			Time now = new Time();
			now.setToNow();
			if((now.yearDay - then.yearDay) == 0) {
				isSame = true;
			}
		}
		return isSame;
	}

	/*
	 * Return true if the given time is yesterday.
	 */
	private static boolean isYesterday(long when) {
		// Counts as yesterday when the time falls on the calendar day before today, also
		// across a year boundary.
		boolean isDay = false;
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(when);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
			isDay = true;
		}
		return isDay;
	}
	
	/*
	 * Return true if the given time is in the current year.
	 */
	private static boolean isSameYear(long when) {
		boolean isDay = false;
			Time then = new Time();
			then.set(when);
			Time now = new Time();
			now.setToNow();
			if((now.year - then.year) == 0) {
				isDay = true;
			}
		return isDay;
	}

    /**
     * Same year and month: true when WEEK_OF_MONTH matches, with the week start following the
     * default locale. Previous month of the same year, or exactly one year earlier: true when the
     * day count from getTimeDistance is below DAY_OF_WEEK - 1. For example, on a Wednesday
     * (DAY_OF_WEEK 4) the count must be at most 2. Any larger gap returns false.
     */
    private static boolean isWeek(Date date) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        int old_year = c1.get(Calendar.YEAR);
        int old_month = c1.get(Calendar.MONTH);

        Date currentDate = new Date();

        Calendar c2 = Calendar.getInstance();
        c2.setTime(currentDate);

        int current_year = c2.get(Calendar.YEAR);
        int current_month = c2.get(Calendar.MONTH);

        if (current_year != old_year) {
            boolean isCurrent = current_year - old_year == 1;
            if(!isCurrent) {
                return false;
            }
            int dayOfWeek = c2.get(Calendar.DAY_OF_WEEK);
            int count = getTimeDistance(date, currentDate);
            return (count < (dayOfWeek - 1));
        }
        else {
            if (current_month != old_month) {
                boolean isCurrent =  current_month - old_month == 1;
                if(!isCurrent) {
                    return false;
                }
                int dayOfWeek = c2.get(Calendar.DAY_OF_WEEK);
                int count = getTimeDistance(date, currentDate);
                return (count < (dayOfWeek- 1));
            }
            else {
                int old_month_week = c1.get(Calendar.WEEK_OF_MONTH);
                int current_month_week = c2.get(Calendar.WEEK_OF_MONTH);
                return (current_month_week == old_month_week);
            }
        }
    }

    /**
     * Counts whole days between the times, then adds one when stepping the end back offset+1 days
     * lands on the begin's day of month. Example: Monday 23:00 to Wednesday 01:00 is 26 hours,
     * giving offset 1. Stepping back 2 days reaches Monday, so the result is 2. Monday 10:00 to
     * Wednesday 11:00 gives 2, and stepping back 3 days reaches Sunday, so the result stays 2.
     */
    private static int getTimeDistance(Date beginDate, Date endDate) {
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(beginDate);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);

        long beginTimeL = beginCalendar.getTime().getTime();
        long endTiemL = endCalendar.getTime().getTime();
        int offset = (int) ((endTiemL - beginTimeL) / (24 * 60 * 60 * 1000));

        endCalendar.add(Calendar.DATE, -offset);
        endCalendar.add(Calendar.DATE, -1);

        int beginDay = beginCalendar.get(Calendar.DATE);
        int endDay = endCalendar.get(Calendar.DATE);
        if (beginDay == endDay)
            offset = offset + 1;
        else
            offset = offset + 0;

        return offset;
    }


    /**
     * Returns pattern text for the weekday. Monday to Saturday give the Chinese names, which
     * SimpleDateFormat prints literally, and Sunday gives a yyyy/M/d date pattern.
     */
    public static String getWeek(Date date) {
        String Week = "";
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        switch (dayOfWeek) {
            case (Calendar.SUNDAY):
                Week = "yyyy/M/d";
                break;
            case (Calendar.MONDAY):
                Week = "星期一";
                break;
            case (Calendar.TUESDAY):
                Week = "星期二";
                break;
            case (Calendar.WEDNESDAY):
                Week = "星期三";
                break;
            case (Calendar.THURSDAY):
                Week = "星期四";
                break;
            case (Calendar.FRIDAY):
                Week = "星期五";
                break;
            case (Calendar.SATURDAY):
                Week = "星期六";
                break;
        }
        return Week;
    }

}
