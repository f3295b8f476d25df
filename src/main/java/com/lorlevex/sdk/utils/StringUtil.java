/*
 * isEmpty counts only null and zero length, so "  " is not empty.
 */
package com.lorlevex.sdk.utils;

import java.util.regex.Pattern;

public class StringUtil {

    /**
     * The text after the last dot must be two or more letters, so a domain ending in .c fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmail(String str) {
        return !isEmpty(str) && EMAIL.matcher(str).matches();
    }
}
