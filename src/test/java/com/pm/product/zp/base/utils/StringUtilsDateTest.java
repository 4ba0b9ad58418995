/*
 * Plain JUnit tests, with no Robolectric runner, of StringUtils' date helpers, fed either fixed
 * strings or times built from the current clock. The friendly_time and getWorkExperience tests
 * derive their inputs from now and from today's midnight, so the expected text stays right on
 * whatever day they run.
 */
package com.pm.product.zp.base.utils;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The date rules the screens rest on: the ad window and sign-in (compare), interview countdowns,
 * rights' days left and ages (dateDiff), notice and chat times (friendly_time), and the
 * experience shown on job hunter cards (getWorkExperience).
 */
public class StringUtilsDateTest {

    @Test
    public void compareTellsWhetherTheFirstComesBeforeTheSecond() {
        // compare is true when the first time is earlier. Its boolean argument also lets equal
        // times pass, as the two 09:00:00 lines show.
        assertTrue(StringUtils.compare("2024-05-01 09:00:00", "2024-05-01 09:00:01", false));
        assertFalse(StringUtils.compare("2024-05-01 09:00:00", "2024-05-01 09:00:00", false));
        assertTrue(StringUtils.compare("2024-05-01 09:00:00", "2024-05-01 09:00:00", true));
        assertFalse(StringUtils.compare("2024-05-02 00:00:00", "2024-05-01 23:59:59", true));
        // signed in today: today's date against a sign time of today, but not of yesterday
        assertTrue(StringUtils.compare("2024-05-01", "2024-05-01 08:30:00", true));
        // A bare date behaves as that day's 00:00: it is not after 08:30 on the same day, but it
        // is after 23:30 the day before. An empty first string gives false.
        assertFalse(StringUtils.compare("2024-05-01", "2024-04-30 23:30:00", true));
        assertFalse(StringUtils.compare("", "2024-05-01 08:30:00", true));
    }

    @Test
    public void dateDiffCountsWholeUnitsWhicheverComesFirst() {
        // Only whole days count: one second short of 24 hours gives 0.
        assertEquals(0, StringUtils.dateDiff("2024-05-01 09:00:00", "2024-05-02 08:59:59", StringUtils.DATE_DAY));
        assertEquals(1, StringUtils.dateDiff("2024-05-01 09:00:00", "2024-05-02 09:00:00", StringUtils.DATE_DAY));
        // The order of the two times does not matter: 10:30 against 09:00 gives 90 minutes even
        // though the later time comes first.
        assertEquals(90, StringUtils.dateDiff("2024-05-01 10:30:00", "2024-05-01 09:00:00", StringUtils.DATE_MIN));
        // an age: full years only once the birthday has come
        assertEquals(31, StringUtils.dateDiff("1992-03-01", "2024-02-29 12:00:00", StringUtils.DATE_YEAR));
        // Born 1992-03-01: on 2024-02-29 the birthday has not yet come, which gives 31, and on
        // 2024-03-01 it has, which gives 32.
        assertEquals(32, StringUtils.dateDiff("1992-03-01", "2024-03-01 00:00:00", StringUtils.DATE_YEAR));
    }

    @Test
    public void friendlyTimeNamesHowLongAgo() {
        // Today's midnight is the boundary for 昨天, 前天 and N天前, so those inputs are placed half a
        // day inside each day.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        long day = 24 * 3600 * 1000L;

        assertEquals("刚刚", StringUtils.friendly_time(time(now - 20 * 1000L)));
        assertEquals("5分钟前", StringUtils.friendly_time(time(now - 5 * 60 * 1000L - 5000)));
        long twoHoursAgo = now - 2 * 3600 * 1000L - 5000;
        // Two hours ago falls on yesterday if the test runs before 02:00, so the expected text
        // depends on which side of midnight it lands.
        assertEquals(twoHoursAgo >= midnight.getTimeInMillis() ? "2小时前" : "昨天", StringUtils.friendly_time(time(twoHoursAgo)));
        assertEquals("昨天", StringUtils.friendly_time(time(midnight.getTimeInMillis() - day / 2)));
        assertEquals("前天", StringUtils.friendly_time(time(midnight.getTimeInMillis() - day - day / 2)));
        // Four and a half days before midnight lies on the fifth day back, which gives 5天前.
        assertEquals("5天前", StringUtils.friendly_time(time(midnight.getTimeInMillis() - 4 * day - day / 2)));
        long longAgo = midnight.getTimeInMillis() - 30 * day;
        // Thirty days back is past the relative wording, so the plain date is shown instead.
        assertEquals(StringUtils.getDateString(new Date(longAgo)), StringUtils.friendly_time(time(longAgo)));
    }

    @Test
    public void workExperienceIsWholeYearsSinceStarting() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -3);
        // Three years and one day ago gives 3年. Two days later, the start is one day short of
        // three years, which gives 2年.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals("3年", StringUtils.getWorkExperience(StringUtils.getDateString(calendar.getTime())));
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals("2年", StringUtils.getWorkExperience(StringUtils.getDateString(calendar.getTime())));
        calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -3);
        // Less than a year gives 1年以内, and an empty start gives an empty string.
        assertEquals("1年以内", StringUtils.getWorkExperience(StringUtils.getDateString(calendar.getTime())));
        assertEquals("", StringUtils.getWorkExperience(""));
    }

    /**
     * Turns millis into the time string that friendly_time takes.
     */
    private static String time(long millis) {
        return StringUtils.getTimeString(new Date(millis));
    }
}
