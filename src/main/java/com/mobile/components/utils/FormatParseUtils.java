/*
 * Converts dates between text and Date using SimpleDateFormat patterns, building a new formatter
 * on every call, and renders a time of day with a Chinese morning, noon or afternoon label.
 * dateStr2Format chains parse and then format. parse falls back to the current time when the text
 * does not match the pattern, so callers get a Date instead of an error.
 */
package com.mobile.components.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用日期工具
 */
public class FormatParseUtils {

    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    public static final String YYYY_MM_DD$HH_MM = "yyyy-MM-dd HH:mm";
    public static final String YYYY_MM_DD$HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String MM_DD = "MM月dd日";

    /**
     * 把一个日期 从一种格式转换成另外一种格式
     */
    public static String dateStr2Format(String fromDateStr, String fromPattern, String toPattern) {
        // Null or empty input is returned unchanged and is never parsed.
        String result = fromDateStr;
        try {
            if (!TextUtils.isEmpty(fromDateStr)) {
                Date date = FormatParseUtils.parse(fromDateStr, fromPattern);
                result = format(date, toPattern);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A mismatched string does not reach here, because parse substitutes the current time.
            // Other failures, such as an invalid pattern, are rethrown unchecked.
            throw new RuntimeException(e);
        }
        return result;
    }

    public static Date parse(String dateStr, String fromPattern) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(fromPattern);
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // A mismatch returns the current time instead of null, so the caller cannot tell a
            // failed parse from a real date.
            date = new Date();
        }
        return date;
    }

    /**
     * Formats with fromPattern and parses back with toPattern. For example, passing yyyy-MM-dd for
     * both gives midnight of the same day, dropping the time.
     */
    public static Date parse(Date date, String fromPattern, String toPattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(fromPattern);
        String str = sdf.format(date);
        return parse(str, toPattern);
    }

    public static String format(Date date, String toPattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(toPattern);
        return sdf.format(date);
    }

    /**
     * 返回日期格式：上午8:00，下午3:00
     */
    public static String prettify(Date date) {
        StringBuilder prettyTime = new StringBuilder();
        int h = date.getHours();
        int m = date.getMinutes();
        // Hours 0–11 print as they are, 12 gets the noon label, and 13–23 have 12 subtracted. For
        // example, 15:05 gives 下午3:05 and 0:30 gives 上午0:30. Only the minutes are zero-padded.
        if (h < 12) {
            prettyTime.append("上午").append(h).append(":").append(m >= 10 ? m : "0" + m);
        } else if (h == 12) {
            prettyTime.append("中午").append(h).append(":").append(m >= 10 ? m : "0" + m);
        } else {
            prettyTime.append("下午").append(h - 12).append(":").append(m >= 10 ? m : "0" + m);
        }
        return prettyTime.toString();
    }


}
