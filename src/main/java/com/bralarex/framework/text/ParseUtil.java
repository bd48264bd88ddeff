package com.bralarex.framework.text;

import java.text.DecimalFormat;

/**
 * Number parsing that never throws: null, empty or bad text reads as 0.
 */
public class ParseUtil {

    public int parseInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public double parseDouble(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The number with two decimals, e.g. 12.5 gives "12.50". */
    public String getFloat(float number) {
        return new DecimalFormat("0.00").format(number);
    }
}
