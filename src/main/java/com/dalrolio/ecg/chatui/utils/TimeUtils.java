/*
 * Turns millisecond epoch timestamps into display strings in the device's default locale and time
 * zone, and decides whether a timestamp falls on the current calendar day. getTimeToShow combines
 * the two: isToday chooses the short hour-minute form for today and the full date-time form for
 * any other day.
 */
package com.dalrolio.ecg.chatui.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static Date getUtcDate(long time) {
        return new Date(time);
    }

    public static String getTime(long time) { //yyyy-MM-dd HH:mm
        // A new formatter is built on every call, so no formatter instance is shared between
        // callers or threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return simpleDateFormat.format(getUtcDate(time));
    }

    public static String geTimeYMD(long time) { //yyyy-MM-dd
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(getUtcDate(time));
    }

    public static String getTimeHM(long time) { //HH:mm
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return simpleDateFormat.format(getUtcDate(time));
    }

    public static String getTimeHMS(long time) { //HH:mm:ss
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(getUtcDate(time));
    }

    public static String getTimeToShow(long time) {
        // Example: a timestamp from 09:05 this morning gives "09:05", while one from yesterday
        // gives the full "yyyy-MM-dd HH:mm" text.
        if (isToday(time)) {
            return getTimeHM(time);
        } else {
            return getTime(time);
        }
    }

    /*判断long时间戳是否是今天。*/
    public static boolean isToday(long time) {
        // Zero and negative timestamps are treated as unset and never count as today.
        if (time < 1) {
            return false;
        }
        Calendar left = Calendar.getInstance();
        left.setTime(getDate(time));
        int mDay = left.get(Calendar.DAY_OF_MONTH);
        int mMonth = left.get(Calendar.MONTH);
        int mYear = left.get(Calendar.YEAR);

        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date(getCurrentTimeMS()));
        int nowDay = nowTime.get(Calendar.DAY_OF_MONTH);
        int nowMonth = nowTime.get(Calendar.MONTH);
        int nowYear = nowTime.get(Calendar.YEAR);
        // Day, month and year are read in the default time zone, so the same instant can count as
        // today on one device and not on another.
        return mDay == nowDay && mMonth == nowMonth && mYear == nowYear;
    }

    private static Date getDate(long time) {
        return new Date(time);
    }

    public static String getTimeYMDHM(int time) { // time in seconds
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Seconds are widened to long before multiplying by 1000, so large second counts do not
        // overflow int; for example 90 seconds becomes 90000 milliseconds.
        return simpleDateFormat.format(getDate(time * 1000L));
    }

    public static long getCurrentTimeMS() {
        return System.currentTimeMillis();
    }
}
