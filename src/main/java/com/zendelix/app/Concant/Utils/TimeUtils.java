/*
 * Formats server timestamps given as strings of unix seconds, and counts the seconds left until
 * the next 05:00 punch start.
 */
package com.zendelix.app.Concant.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化 (后台时间为unix秒的字符串) 和早起挑战倒计时
 */
public class TimeUtils {

    //早起打卡开始的时间 (05:00~08:00)
    private static final int PUNCH_START_HOUR = 5;

    //年-月-日 时:分
    public static String timeDateTime(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    //年-月-日
    public static String timeToData(String time) {
        return format(time, "yyyy-MM-dd");
    }

    //时:分
    public static String timeTime(String time) {
        return format(time, "HH:mm");
    }

    //不是unix秒时原样返回
    private static String format(String time, String pattern) {
        // Trims the input, parses it and multiplies by 1000 for Date, using the device's default
        // time zone. Non-numeric text is returned as given, and null is caught as a
        // NullPointerException and returned as null.
        try {
            long seconds = Long.parseLong(time.trim());
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
        } catch (RuntimeException e) {
            return time;
        }
    }

    /**
     * 距下一次打卡开始(次日或今日05:00)的秒数
     */
    public static long timeChange() {
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, PUNCH_START_HOUR);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // At or after 05:00 the target moves to tomorrow. For example, 04:30 gives 1800, 22:00
        // gives 25200 and exactly 05:00 gives 86400.
        if (!next.after(now)) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return (next.getTimeInMillis() - now.getTimeInMillis()) / 1000;
    }
}
