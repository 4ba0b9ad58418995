/*
 * Formats a chat message timestamp relative to the current day, comparing it against today's
 * midnight, yesterday's midnight and the midnight six days back to pick the label.
 */
package com.pm.product.zp.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天消息时间显示
 */
public class TimeUtil {

    /**
     * 今天: HH:mm；昨天: 昨天 HH:mm；本周: 星期x HH:mm；今年: M月d日 HH:mm；更早: yyyy年M月d日 HH:mm
     * abbreviate 为 true 时昨天及更早的时间不显示时分
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Date date = new Date(milliseconds);
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        // Any time from today's midnight on, future times included, shows only HH:mm.
        if (!target.before(today)) {
            return time;
        }
        String dayText;
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar weekStart = (Calendar) today.clone();
        // Six days back plus today makes a seven-day window, so the weekday name is used for days
        // two to six ago.
        weekStart.add(Calendar.DAY_OF_MONTH, -6);
        if (!target.before(yesterday)) {
            dayText = "昨天";
        } else if (!target.before(weekStart)) {
            String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
            // DAY_OF_WEEK runs from 1 for Sunday to 7, hence the -1 index into the Sunday-first
            // array.
            dayText = weeks[target.get(Calendar.DAY_OF_WEEK) - 1];
        } else if (target.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            dayText = new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
        } else {
            dayText = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(date);
        }
        return abbreviate ? dayText : dayText + " " + time;
    }
}
