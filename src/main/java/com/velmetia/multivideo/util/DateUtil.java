/*
 * Turns time strings into minute differences and display text. minutesBetween parses formatted
 * dates, while the other methods treat the string as epoch milliseconds. formatRelative picks one
 * of the format methods by how old the time is.
 */
package com.velmetia.multivideo.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /**
     * Both times are parsed at minute precision, so the difference is in whole minutes and is
     * negative when end precedes start. Any parse failure, including null input, returns 0.
     */
    public static long minutesBetween(String startTime, String endTime) {
        long minutes = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date endDate = formatter.parse(endTime);
            Date startDate = formatter.parse(startTime);
            long l = endDate.getTime() - startDate.getTime();
            Logger.log("time,", "startTime=====" + startTime + "      endTime===" + endTime);
            minutes = l / (60 * 1000);
        } catch (Exception e) {
        }
        return minutes;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatRelative(String timeString) {
        long delta = new Date().getTime() - toTimestamp(timeString).getTime();
        // Days come from whole hours divided by 24, so 47 hours counts as 1 day.
        long days = (delta / (1000 * 60 * 60)) / 24;
        if (days > 365) {
            // Past a year the year always differs, so the date shows it: yyyy-MM-dd.
            return formatDate(timeString);
        } else if ((delta / (1000 * 60 * 60)) < 24) {
            // Within 24 hours, a timestamp whose hour is later than the current hour falls on the
            // previous day, so it shows the date; e.g. now 09:10 and a time at 20:00 gives MM-dd.
            return (new Date().getHours() >= toTimestamp(timeString).getHours()) ?
                    formatTime(timeString) : formatMonthDay(timeString);
        } else {
            return formatMonthDay(timeString);
        }
    }

    /**
     * Throws NumberFormatException for null or non-numeric text, unlike the format methods below.
     */
    public static Timestamp toTimestamp(String timeString) {
        return new Timestamp(Long.parseLong(timeString));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatMonthDay(String timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        // Null, empty and the literal text "null" all yield an empty string before any parsing.
        if (timestamp == null || TextUtils.isEmpty(timestamp)|| timestamp.equals("null"))
            return "";
        return formatter.format(new Date(Long.valueOf(timestamp)));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(String timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        if (timestamp == null || TextUtils.isEmpty(timestamp)|| timestamp.equals("null"))
            return "";
        return formatter.format(new Date(Long.valueOf(timestamp)));
    }
    @SuppressLint("SimpleDateFormat")
    public static String formatTime(String timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        if (timestamp == null || TextUtils.isEmpty(timestamp)|| timestamp.equals("null"))
            return "";
        return formatter.format(new Date(Long.valueOf(timestamp)));
    }
}
