package com.draronia.ablib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/**
 * Server times (departure, calendar date, status time) are Unix seconds shown in the device's zone.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
    private TimeZone mZone;

    @Before
    public void setUp() {
        mZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
    }

    @Test
    public void secondsAreFormattedInTheDeviceZone() {
        // 2015-09-12 16:00 UTC is midnight of the 13th in Beijing.
        assertEquals("2015-09-13", DateUtil.formatDate("1442073600", "yyyy-MM-dd"));
        assertEquals("2015-9-13", DateUtil.formatDate("1442073600", "yyyy-M-d"));
        // The ticket list splits this at the one space.
        assertEquals("2015-09-13 08:30", DateUtil.formatDate("1442104200", "yyyy-MM-dd HH:mm"));
        assertEquals("2015-09-13\n08:30", DateUtil.getTimeBySecode(1442104200L, "yyyy-MM-dd\nHH:mm"));
    }

    @Test
    public void nowInSecondsIsToday() {
        // The calendar marks "today" by comparing a cell's date with getCurrentDay.
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        assertEquals(DateUtil.getCurrentDay("yyyy-MM-dd"), DateUtil.formatDate(now, "yyyy-MM-dd"));
    }

    @Test
    public void channelTimesParseToMillis() {
        assertEquals(1442073600000L, DateUtil.getTimeMillis("2015-09-13 00:00:00"));
        assertEquals(0L, DateUtil.getTimeMillis("2015-09-13"));
    }
}
