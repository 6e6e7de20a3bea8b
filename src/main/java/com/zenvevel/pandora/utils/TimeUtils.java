/*
 * Formats second counts as clock-style durations, formats millisecond timestamps and the current
 * time as date strings, and counts whole days between two date strings. formatDuration splits off
 * hours and hands the rest to formatMinutesSeconds, and both use padTwoDigits for each field. Each
 * date method builds a new SimpleDateFormat per call, so results follow the device's default time
 * zone. daysBetween parses the same yyyy-MM-dd pattern that formatDate and getCurrentDate produce.
 */
package com.zenvevel.pandora.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    private final static int SECONDS_PER_HOUR = 60*60;
    private final static int SECONDS_PER_MINUTE = 60;

    /**
     * Uses the yyyy-MM-dd pattern that daysBetween parses.
     */
    public static final String DEFAULT_DATE = "2000-01-01";//默认时间
    public static final String LAST_UPDATE_DATE_KEY = "LAST_UPDATE_DATE";
    /**
     * @param duration 用于计时的总时长，单位:s
     * @return 00:00:00
     */
    public static String formatDuration(final int duration) {
        int hours = 0;
        int seconds = duration;
        // Below one hour the hours stay 0, so the result still starts with "00:".
        if (seconds >= SECONDS_PER_HOUR) {
            hours = seconds/ SECONDS_PER_HOUR;
            seconds = seconds % SECONDS_PER_HOUR;
        }
        // For 3725 s: hours = 1, 125 s remain, which gives 2 min and 5 s, so the result is
        // "01:02:05"; counts of 100 hours or more give three hour digits.
        return padTwoDigits(hours) + ":" + formatMinutesSeconds(seconds);
    }

    /**
     * @param duration 用于计时的总时长，单位:s
     * @return 00:00
     */
    private static String formatMinutesSeconds(int duration) {
        int minutes = 0;
        int seconds = duration;
        if (seconds >= SECONDS_PER_MINUTE) {
            minutes = seconds/ SECONDS_PER_MINUTE;
            seconds = seconds % SECONDS_PER_MINUTE;
        }
        return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    /**
     * @param i 数字
     * @return 00
     */
    private static String padTwoDigits(int i) {
        // Only values below 10 get a leading zero, so 7 gives "07" and 42 stays "42".
        if (i < 10) {
            return "0" + i;
        } else {
            return "" + i;
        }
    }

    /**
     * 获取当前时间
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime(){
        long times = (new Date()).getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(times);

        return simpleDateFormat.format(date);
    }

    /**
     * 将时间戳转换为时间
     */
    public static String formatDateTime(long time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    /**
     * 将时间戳转换为时间(只有 年 月 日)
     */
    public static String formatDate(long time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    /**
     * 获取当前时间
     * @return yyyy-MM-dd
     */
    public static String getCurrentDate(){
        long times = (new Date()).getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(times);

        return simpleDateFormat.format(date);
    }

    /**
     * 求两个日期相差的天数
     */
    public static long daysBetween(String firstDate, String lastDate){
        // A null or empty input gives 0, the same as for two equal dates.
        if(firstDate == null || firstDate.equals("")){
            return 0L;
        }
        if(lastDate == null || lastDate.equals("")){
            return 0L;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date begin = null;
        Date end = null;
        try {
            begin = simpleDateFormat.parse(firstDate);
            end = simpleDateFormat.parse(lastDate);
        }catch (Exception e){
            return 0L;
        }

        // The result is first minus last, so it is positive when firstDate is later. Integer
        // division truncates toward zero, so a first date two days after the last gives 2.
        return (begin.getTime()-end.getTime())/(24*60*60*1000);
    }
}
