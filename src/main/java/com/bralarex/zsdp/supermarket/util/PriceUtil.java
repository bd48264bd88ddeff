/*
 * Turns prices into styled text and does money arithmetic on doubles. getAnewString formats a
 * price to two decimals, splits it at the dot and fills an HTML template so the whole-currency
 * part shows larger than the cents. The template colours the price orange and can wrap it in
 * caller-given head and tail text. The amount methods convert each double through its decimal
 * text, apply one operation and round half-up to two places.
 */
package com.bralarex.zsdp.supermarket.util;

import android.text.Html;
import android.text.Spanned;

import com.bralarex.framework.text.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class PriceUtil {
	
    /**
     * Four slots, in order: head text, whole part shown doubly enlarged after the ￥ sign, cents
     * after a dot, and tail text.
     */
    final private static String str_anew = "%s<font color='#ff7404'>￥<big><big>%s</big></big></font>" +
            "<font color='#ff7404'>.%s</font>%s";

    public static Spanned getAnewString(String head_str, double price, String tail_str){
        try {
            // "0.00" always yields two decimals, with a dot whatever the device's locale. For
            // example, 12.5 becomes "12.50", split into "12" and "50". Any exception during the
            // split shows the price as 0.00.
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            List<String> list = StringUtil.getStringList(df.format(price), ".");
            return Html.fromHtml(String.format(str_anew, head_str, list.get(0), list.get(1), tail_str));
        }catch (Exception e) {}
        return Html.fromHtml(String.format(str_anew, head_str, "0", "00", tail_str));
    }

    /**
     * With an empty head, for example 12.5 and tail "/kg" renders as ￥12.50/kg.
     */
    public static Spanned getAnewString(double price, String tail_str){
        return getAnewString("", price, tail_str);
    }

    public static Spanned getAnewString(double price){
        return getAnewString("", price, "");
    }

    
    /**
     * Rounded half-up to two places, from the amounts' decimal text. For example, 1.5 × 0.25 =
     * 0.375 becomes 0.38, and 0.15 × 0.5 = 0.075 becomes 0.08.
     */
    public static BigDecimal amountMultiply(double amount1, double amount2){
    	BigDecimal b1 = BigDecimal.valueOf(amount1);
		BigDecimal b2 = BigDecimal.valueOf(amount2);
		return b1.multiply(b2).setScale(2, BigDecimal.ROUND_HALF_UP);
    }
    
    /**
     * For example, 0.1 + 0.2 gives exactly 0.30, where plain double addition would give
     * 0.30000000000000004.
     */
    public static BigDecimal amountAdd(double amount1, double amount2) {
		BigDecimal b1 = BigDecimal.valueOf(amount1);
		BigDecimal b2 = BigDecimal.valueOf(amount2);
		return b1.add(b2).setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * The result can be negative: 1.0 − 2.5 gives −1.50.
	 */
	public static BigDecimal amountSubtract(double amount1, double amount2) {
		BigDecimal b1 = BigDecimal.valueOf(amount1);
		BigDecimal b2 = BigDecimal.valueOf(amount2);
		return b1.subtract(b2).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

}
