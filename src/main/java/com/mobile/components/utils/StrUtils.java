/*
 * String helpers that mask text down to its ends, strip line breaks, and split the gap between a
 * yyyy-MM-dd HH:mm:ss timestamp and now into zero-padded day, hour and minute fields. toNowDhm
 * relies on FormatParseUtils.parse, so an unparseable timestamp is measured from the current time
 * and yields 00, 00, 00.
 */
package com.mobile.components.utils;

import android.text.TextUtils;

import java.util.Date;

/**
 * 字符串处理工具类
 */
public class StrUtils {

    public static final String EMPTY ="";
    
    /**
     * A day is 86,400,000 ms, so these products fit in int before being widened to long.
     */
    public static final long MINUTE_MS = 1000*60;
    public static final long HOUR_MS = 1000*60*60;
    public static final long DAY_MS = 1000*60*60*24;

    /**
     * 获取字符串后缀
     */
    public static String getSuffix(String text, int length) {
        // Null, or text no longer than length, is returned whole. For example, getSuffix("abcdef",
        // 2) gives "ef".
        String suffix = text;
        if (text != null && text.length() > length) {
            suffix = text.substring(text.length() - length);
        }
        return suffix;
    }

    /**
     * 保留前缀和后缀，中间使用****代替
     */
    public static String keepPrefixAndSuffix(String text, int length) {
        String result = text;
        if (text != null) {
            int size = text.length();
            // With length 3, "abcdefghijk" (11 characters, more than 6) becomes "abc****ijk". Text
            // of 6 characters or fewer keeps only the last 3, so "abcdef" gives "****def".
            if (size > 2 * length) {
                String prefixStr = text.substring(0, length);
                String suffixStr = text.substring(text.length() - length);
                result = prefixStr + "****" + suffixStr;
            } else {
                result = "****" + getSuffix(text, length);
            }
        }
        return result;
    }

    public static String replaceLineFeed(String text) {
        // Null and empty both yield the empty string. Every CR and LF is removed, not replaced
        // with a space.
        return TextUtils.isEmpty(text) ? "" : text.replaceAll("\r", "").replaceAll("\n", "");
    }

    /**
     * 计算指定时间与现在的时间差
     * return array[0]-天 array[1]-时 array[2]-分
     */
    public static String[] toNowDhm(String text) {
        String[] dhm = new String[3];
        if (TextUtils.isEmpty(text)) {
            dhm[0] = "00";
            dhm[1] = "00";
            dhm[2] = "00";
        } else {
            Date fromDate = FormatParseUtils.parse(text, FormatParseUtils.YYYY_MM_DD$HH_MM_SS);
            Date nowDate = new Date();
            long d;
            // Uses the absolute difference, so past and future timestamps both give a non-negative
            // span.
            if (fromDate.getTime() > nowDate.getTime()) {
                d = fromDate.getTime() - nowDate.getTime();
            } else {
                d = nowDate.getTime() - fromDate.getTime();
            }
            // For example, a gap of 90,061,000 ms gives 1 day, leaving 3,661,000 ms, which is 1
            // hour and 61,000 ms, or 1 minute. The remaining seconds are dropped.
            int day = (int) (d / DAY_MS);
            d = d % DAY_MS;
            int hour = (int) (d / HOUR_MS);
            int minute = (int) ((d % HOUR_MS) / MINUTE_MS);
            String dStr;
            String hStr;
            String mStr;
            // Days are padded to at least two digits but not capped, so 123 days prints as 123.
            if (day < 10) {
                dStr = "0" + day;
            } else {
                dStr = "" + day;
            }

            if (hour < 10) {
                hStr = "0" + hour;
            } else {
                hStr = "" + hour;
            }

            if (minute < 10) {
                mStr = "0" + minute;
            } else {
                mStr = "" + minute;
            }
            dhm[0] = dStr;
            dhm[1] = hStr;
            dhm[2] = mStr;
        }
        return dhm;
    }
}
