/*
 * Pins TimerUtils' relative-time labels to fixed instants, so each age step in friendlyTime is
 * checked against a known now.
 */
package com.cmstopcloud.librarys.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class TimerUtilsTest {

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes seconds and milliseconds, so each instant is exact to the minute.
        calendar.clear();
        // Calendar months start at 0, hence month - 1.
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void friendlyTimeGrowsCoarserWithAge() {
        long now = at(2024, 5, 20, 15, 0);
        assertEquals("刚刚", TimerUtils.friendlyTime(now - 10 * 1000L, now));
        assertEquals("5分钟前", TimerUtils.friendlyTime(at(2024, 5, 20, 14, 55), now));
        assertEquals("3小时前", TimerUtils.friendlyTime(at(2024, 5, 20, 12, 0), now));
        assertEquals("昨天 23:30", TimerUtils.friendlyTime(at(2024, 5, 19, 23, 30), now));
        assertEquals("03-01 08:05", TimerUtils.friendlyTime(at(2024, 3, 1, 8, 5), now));
        assertEquals("2023-12-31", TimerUtils.friendlyTime(at(2023, 12, 31, 10, 0), now));
    }

    @Test
    public void brokeTimeIsInSecondsAndOtherTextStays() {
        // friendly_time_broke takes epoch seconds as text, so now is divided by 1000 and ten
        // minutes subtracted.
        String secondsAgo = String.valueOf(System.currentTimeMillis() / 1000 - 10 * 60);
        assertEquals("10分钟前", TimerUtils.friendly_time_broke(secondsAgo));
        // Text that is not a number comes back unchanged.
        assertEquals("2024-05-20", TimerUtils.friendly_time_broke("2024-05-20"));
    }

    @Test
    public void refreshLabelShowsMonthDayAndTime() {
        assertEquals("05-20 14:30", TimerUtils.formatFreshDateTime(at(2024, 5, 20, 14, 30)));
    }
}
