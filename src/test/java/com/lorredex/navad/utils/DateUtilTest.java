/*
 * Checks DateUtil.getSolarDate under Robolectric by turning Gregorian dates, built in local time,
 * into Solar Hijri ones. The first assertion shows the result is an array of the date and an
 * "HH:mm" time. The other checks read only element 0, around the Nowruz boundary after two leap
 * years. The last one passes true and gets the month by name.
 */
package com.lorredex.navad.utils;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilTest {

    /**
     * clear() drops the seconds and milliseconds that getInstance() carries from the current time,
     * so equal arguments give equal instants. month - 1 turns the test's 1-based month into
     * Calendar's 0-based one, so 3 (March) becomes 2.
     */
    private static Date date(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTime();
    }

    @Test
    public void gregorianDatesBecomeSolarDates() {
        Context context = RuntimeEnvironment.getApplication();
        assertArrayEquals(new String[]{"1397/01/01", "14:05"},
                DateUtil.getSolarDate(context, date(2018, 3, 21, 14, 5), false));
        // The last day of the leap years 1395 and 1403, and the new years after them.
        assertEquals("1395/12/30", DateUtil.getSolarDate(context, date(2017, 3, 20, 0, 0), false)[0]);
        assertEquals("1396/01/01", DateUtil.getSolarDate(context, date(2017, 3, 21, 0, 0), false)[0]);
        assertEquals("1403/12/30", DateUtil.getSolarDate(context, date(2025, 3, 20, 0, 0), false)[0]);
        assertEquals("1404/01/01", DateUtil.getSolarDate(context, date(2025, 3, 21, 0, 0), false)[0]);
        // A date deep inside the year, not at a boundary: 1 January 2000 maps to day 11 of month
        // 10 of 1378.
        assertEquals("1378/10/11", DateUtil.getSolarDate(context, date(2000, 1, 1, 0, 0), false)[0]);
        // With true, element 0 is written as day, month name and year instead of the zero-padded
        // numeric form.
        assertEquals("22 بهمن 1357", DateUtil.getSolarDate(context, date(1979, 2, 11, 0, 0), true)[0]);
    }
}
