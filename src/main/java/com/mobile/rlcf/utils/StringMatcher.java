package com.mobile.rlcf.utils;

/**
 * Section matching for the indexed bank list.
 */
public class StringMatcher {

    /**
     * True when value starts with keyword, ignoring case.
     */
    public static boolean match(String value, String keyword) {
        return value.regionMatches(true, 0, keyword, 0, keyword.length());
    }
}
