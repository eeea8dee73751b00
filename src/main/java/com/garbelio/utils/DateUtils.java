/*
 * Converts "yyyy-MM-dd HH:mm:ss" strings to epoch milliseconds and splits the time until such a
 * moment into days, hours, minutes and seconds.
 */
package com.garbelio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    private static String TAG = DateUtils.class.getName();


    public static long parseData(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//输入日期格式
        Date d1 = null;
        // A string that fails to parse yields 0, so the countdowns below come out negative.
        long time1 = 0;
        try {
            d1 = sdf.parse(time);//输入的日期
            time1 = d1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time1;
    }

    public static long[] parseDataLong(long nowtime, String endtime) {
        // Example: 90061000 ms left gives 90061 s, which splits into 1 day, 1 hour, 1 minute and 1
        // second. A past time gives negative parts because Java division truncates toward zero.
        long nohours = parseData(endtime) - nowtime;
        long nohour = nohours / 1000;
        long day = nohour / 60 / 60 / 24;
        long hour = nohour / 60 / 60 % 24;
        long mim = nohour / 60 % 60;
        long sec = nohour % 60;
        long[] longs = new long[]{day, hour, mim, sec};
        return longs;
    }
    /**
     * Same arithmetic as parseDataLong, counting down to a start time.
     */
    public static long[] parseDataStartLong(long nowtime, String startTime) {
        long nohours =  parseData(startTime)-nowtime;
        long nohour = nohours / 1000;
        long day = nohour / 60 / 60 / 24;
        long hour = nohour / 60 / 60 % 24;
        long mim = nohour / 60 % 60;
        long sec = nohour % 60;
        long[] longs = new long[]{day, hour, mim, sec};
        return longs;
    }
}
