/*
 * Collects string emptiness checks and date helpers that work on text dates. Every parse goes
 * through getDate, which tries a fixed list of patterns strictly and returns null on failure; the
 * format, compare, difference and add helpers build on it, and a new SimpleDateFormat is made on
 * each call, so no formatter is shared between threads. Units are chosen with DATE_YEAR, DATE_DAY
 * and DATE_MIN, and any other unit value is handled as minutes.
 */
package com.pm.product.zp.base.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串、日期工具类
 * 日期时间统一为 "yyyy-MM-dd HH:mm:ss"，日期为 "yyyy-MM-dd"
 */
public class StringUtils {

    /** 时间单位 */
    public static final int DATE_YEAR = 1;
    public static final int DATE_DAY = 2;
    public static final int DATE_MIN = 3;

    private static final String PATTERN_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String PATTERN_DATE = "yyyy-MM-dd";

    /** getDate 依次尝试的格式 */
    private static final String[] PARSE_PATTERNS = {PATTERN_TIME, "yyyy-MM-dd HH:mm", PATTERN_DATE,
            "yyyy-MM", "yyyy.MM.dd", "yyyy.MM", "yyyy"};

    /**
     * Millisecond lengths used by dateDiff and friendly_time; a day is taken as exactly 24 hours,
     * ignoring daylight-saving shifts.
     */
    private static final long MS_MIN = 60 * 1000L;
    private static final long MS_HOUR = 60 * MS_MIN;
    private static final long MS_DAY = 24 * MS_HOUR;

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Unlike isEmpty, text made only of whitespace that String.trim removes also counts as blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getTimeString() {
        return getTimeString(new Date());
    }

    public static String getTimeString(Date date) {
        return format(date, PATTERN_TIME);
    }

    /** 当前日期 yyyy-MM-dd (TimePickerUtil 按位置截取) */
    public static String getNowDate() {
        return format(new Date(), PATTERN_DATE);
    }

    /** 当前日期 yyyy-MM-dd */
    public static String getDateString() {
        return getDateString(new Date());
    }

    public static String getDateString(Date date) {
        return format(date, PATTERN_DATE);
    }

    public static String getDateString(String time) {
        Date date = getDate(time);
        return date == null ? "" : getDateString(date);
    }

    /** 解析日期时间字符串，无法解析返回 null */
    public static Date getDate(String time) {
        if (isBlank(time)) {
            return null;
        }
        time = time.trim();
        // Order matters because parse(String) accepts a leading match and ignores trailing text,
        // so the longest patterns go first to keep the time of a full timestamp. Non-lenient mode
        // rejects out-of-range fields such as month 13. Example: 2020-05 fails the three longer
        // patterns and matches yyyy-MM as 1 May 2020 at midnight.
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            sdf.setLenient(false);
            try {
                return sdf.parse(time);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** yyyy.MM */
    public static String getDateYM(Date date) {
        return date == null ? "" : format(date, "yyyy.MM");
    }

    public static String getDateYM(String time) {
        return getDateYM(getDate(time));
    }

    /** yyyy */
    public static String getDateYear(Date date) {
        return date == null ? "" : format(date, "yyyy");
    }

    public static String getDateYear(String time) {
        return getDateYear(getDate(time));
    }

    /** HH:mm */
    public static String getTimeHHmm(Date date) {
        // Requires a non-null date; unlike getDateYM there is no empty-string fallback.
        return format(date, "HH:mm");
    }

    public static String getFormatTimeString(String time, String pattern) {
        Date date = getDate(time);
        return date == null ? "" : format(date, pattern);
    }

    /**
     * a 是否早于 b (orEqual 时相等也为 true)；无法解析返回 false
     */
    public static boolean compare(String a, String b, boolean orEqual) {
        Date dateA = getDate(a);
        Date dateB = getDate(b);
        if (dateA == null || dateB == null) {
            return false;
        }
        int result = dateA.compareTo(dateB);
        return orEqual ? result <= 0 : result < 0;
    }

    /**
     * a 与 b 相差多少 (年/天/分钟)，取绝对值；无法解析返回 0
     */
    public static long dateDiff(String a, String b, int unit) {
        Date dateA = getDate(a);
        Date dateB = getDate(b);
        if (dateA == null || dateB == null) {
            return 0;
        }
        // Swapping makes dateA the earlier date, so the result does not depend on argument order
        // and is never negative.
        if (dateA.after(dateB)) {
            Date temp = dateA;
            dateA = dateB;
            dateB = temp;
        }
        if (unit == DATE_YEAR) {
            Calendar start = Calendar.getInstance();
            start.setTime(dateA);
            Calendar end = Calendar.getInstance();
            end.setTime(dateB);
            // Years are first counted by calendar year, then reduced by one if the anniversary is
            // not yet reached: 2019-06-01 to 2020-05-31 gives 1, and adding 1 year lands after the
            // end, so 0.
            int years = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
            start.add(Calendar.YEAR, years);
            if (start.after(end)) {
                years--;
            }
            return years;
        }
        // Day and minute counts are whole elapsed periods, truncated: 1 day 23 hours gives 1 day.
        long diff = dateB.getTime() - dateA.getTime();
        if (unit == DATE_DAY) {
            return diff / MS_DAY;
        }
        return diff / MS_MIN;
    }

    /**
     * 日期加减，返回 yyyy-MM-dd HH:mm:ss；无法解析返回原值
     */
    public static String addDate(String time, int unit, int count) {
        Date date = getDate(time);
        if (date == null) {
            return time;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Any unit other than year or day adds minutes; a negative count subtracts.
        if (unit == DATE_YEAR) {
            calendar.add(Calendar.YEAR, count);
        } else if (unit == DATE_DAY) {
            calendar.add(Calendar.DAY_OF_MONTH, count);
        } else {
            calendar.add(Calendar.MINUTE, count);
        }
        return getTimeString(calendar.getTime());
    }

    /**
     * 时长显示，如 90 分钟显示为 "1小时30分钟"
     */
    public static String getFormartTime(long value, int unit) {
        if (unit == DATE_YEAR) {
            return value + "年";
        }
        if (unit == DATE_DAY) {
            return value + "天";
        }
        // Minutes are split into hours and leftover minutes: 125 gives 2小时5分钟, while 45 gives
        // 45分钟.
        long hours = value / 60;
        long minutes = value % 60;
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        return minutes + "分钟";
    }

    /**
     * 友好时间显示：刚刚 / x分钟前 / x小时前 / 昨天 / 前天 / x天前 / yyyy-MM-dd
     */
    public static String friendly_time(String time) {
        Date date = getDate(time);
        if (date == null) {
            return "";
        }
        // A time in the future gives a negative diff and therefore falls into the 刚刚 case.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MS_MIN) {
            return "刚刚";
        }
        if (diff < MS_HOUR) {
            return diff / MS_MIN + "分钟前";
        }
        // 按日历天数计算
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // days counts calendar midnights between the date and now: anything from today's midnight
        // on is 0, and 23:59 yesterday gives (60000 - 1) / MS_DAY + 1 = 1. The -1 keeps exactly
        // yesterday's midnight at 1 rather than 2.
        long days = date.getTime() >= today.getTimeInMillis() ? 0
                : (today.getTimeInMillis() - date.getTime() - 1) / MS_DAY + 1;
        if (days == 0) {
            return diff / MS_HOUR + "小时前";
        }
        if (days == 1) {
            return "昨天";
        }
        if (days == 2) {
            return "前天";
        }
        if (days <= 10) {
            return days + "天前";
        }
        return getDateString(date);
    }

    /**
     * 工作经验：参加工作时间至今的年数，不足一年显示 "1年以内"，空值返回 ""
     */
    public static String getWorkExperience(String workDate) {
        Date date = getDate(workDate);
        if (date == null) {
            return "";
        }
        // A future start date is forced to 0 years instead of letting dateDiff's absolute
        // difference count forward, so a date two years ahead still shows 1年以内.
        long years = date.after(new Date()) ? 0 : dateDiff(workDate, getTimeString(), DATE_YEAR);
        if (years < 1) {
            return "1年以内";
        }
        return years + "年";
    }

    /**
     * 距离显示：不足 1000 米显示 "xm"，否则显示 "x.xkm"
     */
    public static String getDistanceShow(long distance) {
        // Distances of 1000 m or more show one decimal: 1260 gives 1.3km.
        if (distance < 1000) {
            return distance + "m";
        }
        return new DecimalFormat("0.0").format(distance / 1000.0) + "km";
    }

    /**
     * 文件大小显示：B / KB / MB / GB
     */
    public static String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        DecimalFormat df = new DecimalFormat("0.0");
        // Thresholds are 1024-based and checked largest first: 1536 gives 1.5KB, while 1023 stays
        // 1023B.
        if (size >= gb) {
            return df.format((float) size / gb) + "GB";
        } else if (size >= mb) {
            return df.format((float) size / mb) + "MB";
        } else if (size >= kb) {
            return df.format((float) size / kb) + "KB";
        }
        return size + "B";
    }
}
