package com.lorredex.navad.utils;

import android.content.Context;

import com.lorredex.navad.R;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for display: the solar (Jalali) calendar used in Iran, and day-only dates for comparing
 * days. All in the device's time zone.
 */
public class DateUtil {

    /**
     * The day of the timestamp at midnight, so two times on the same day give equal dates.
     */
    public static Date getDateNoTime(Timestamp timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The date moved by days (negative for earlier days).
     */
    public static Date differDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Returns {date, time}: the solar date, as "1 فروردین 1397" with withMonthName or else as
     * "1397/01/01", and the time as "14:05".
     */
    public static String[] getSolarDate(Context context, Date date, boolean withMonthName) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int[] solar = toSolar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        String day;
        if (withMonthName) {
            String[] months = context.getResources().getStringArray(R.array.widget_solar_months);
            day = solar[2] + " " + months[solar[1] - 1] + " " + solar[0];
        } else {
            day = String.format(Locale.US, "%04d/%02d/%02d", solar[0], solar[1], solar[2]);
        }
        String time = String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
        return new String[]{day, time};
    }

    /**
     * Gregorian year, month (1-12) and day to solar {year, month, day}. Days are counted from a
     * fixed origin; the solar calendar repeats its leap years in 33-year cycles of 12053 days,
     * each holding 4-year groups of 1461 days, and its first six months have 31 days, the next
     * five 30 and the last 29 or 30.
     */
    static int[] toSolar(int gy, int gm, int gd) {
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        // February's leap day counts from March on, so the year that owns it is gy + 1 then.
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gd + daysBeforeMonth[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm;
        int jd;
        if (days < 186) {
            jm = 1 + days / 31;
            jd = 1 + days % 31;
        } else {
            jm = 7 + (days - 186) / 30;
            jd = 1 + (days - 186) % 30;
        }
        return new int[]{jy, jm, jd};
    }
}
