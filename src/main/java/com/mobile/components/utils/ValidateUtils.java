package com.mobile.components.utils;

import java.util.regex.Pattern;

public class ValidateUtils {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * A Chinese mobile number: 11 digits starting with 1.
     */
    public static boolean isMobile(String phone) {
        return MOBILE.matcher(phone).matches();
    }
}
