package com.bralarex.framework.text;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Null-safe string checks.
 */
public class StringUtil {

    /** 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    /** True for null and "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Equality where two nulls are the same and null differs from any text. */
    public static boolean sameStr(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Splits on the literal separator, e.g. ("12.50", ".") gives ["12", "50"].
     */
    public static List<String> getStringList(String str, String separator) {
        List<String> list = new ArrayList<String>();
        int start = 0;
        int i;
        while ((i = str.indexOf(separator, start)) >= 0) {
            list.add(str.substring(start, i));
            start = i + separator.length();
        }
        list.add(str.substring(start));
        return list;
    }

    /**
     * Whether phone is a mainland mobile number.
     *
     * @param trim true to ignore spaces around and inside the number
     */
    public static boolean mobilePhone(String phone, boolean trim) {
        if (phone == null) {
            return false;
        }
        return MOBILE.matcher(trim ? phone.replace(" ", "") : phone).matches();
    }
}
