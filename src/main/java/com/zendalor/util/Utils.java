/*
 * compareTime tries the two patterns in turn through parse, then buckets the age in whole minutes,
 * using sameDay to tell today from yesterday. getMD5 stands alone.
 */
package com.zendalor.util;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Turns a time "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd HH:mm") into a label relative to now:
     * 刚刚, N分钟前, N小时前 (same day), 昨天 HH:mm, or yyyy-MM-dd HH:mm. Text that is not such a
     * time is returned as it is.
     */
    public static String compareTime(String sendTime) {
        Date date = parse(sendTime, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            date = parse(sendTime, "yyyy-MM-dd HH:mm");
        }
        if (date == null) {
            return sendTime;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Minutes are whole and truncated, so 59 s gives 0 and "刚刚". A time in the future gives a
        // negative count and also "刚刚".
        long minutes = (now.getTimeInMillis() - then.getTimeInMillis()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        // The under-an-hour test comes before any day check, so 23:50 yesterday read at 00:20
        // shows "30分钟前". 11:10 read at 14:30 the same day gives 200 minutes, so "3小时前".
        if (sameDay(now, then)) {
            return (minutes / 60) + "小时前";
        }
        // Moving now back one day lets sameDay test for yesterday, including across a change of
        // year.
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(now, then)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    private static Date parse(String time, String pattern) {
        if (time == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
            // them over.
            format.setLenient(false);
            return format.parse(time.trim());
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text; "" if it cannot be computed.
     */
    public static String getMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff gives the byte's unsigned value, and one-digit results get a leading 0.
                // So 10 becomes "0a", and the result is always 32 characters.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
