package com.basic.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.TimeZone;

/**
 * Checks TimeUtil's start of day in the device zone, forced to UTC, and in a DateInTimeZone.
 */
public class TimeUtilTest {
    /**
     * Captured before the test changes the default, so restore leaves later tests unaffected.
     */
    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void dayStartIsTakenInTheGivenZoneOrTheDeviceZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // 2018-07-10 20:30:00.123 UTC is already 2018-07-11 04:30 in Shanghai (UTC+8).
        long instant = 1531254600123L;

        assertEquals(1531180800000L, TimeUtil.getDateBeginTimeInMillis(instant));
        // Shanghai's midnight lies 16 hours after UTC's: 1531180800000 + 57600000.
        assertEquals(1531238400000L, TimeUtil.getDateBeginTimeInMillis(new DateInTimeZone(instant, "Asia/Shanghai")));
        assertEquals(1, TimeUtil.daysBetween(1531180800000L, instant + 4 * 3600 * 1000));
    }
}
