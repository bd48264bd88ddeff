package com.bralarex.supermarket.util;

import android.text.Html;
import android.text.Spanned;

import com.bralarex.framework.text.StringUtil;

import java.math.BigDecimal;
import java.util.List;

public class PriceUtil {

    /**
     * Arguments in order: prefix, enlarged integer part, digits after the dot, suffix.
     */
    private final static String str_anew = "%s<font color='#ff7404'>￥<big><big>%s</big></big></font><font color='#ff7404'>.%s</font>%s";

    /**
     * 生成带格式的价格文本，整数部分放大显示
     *
     * @param head_str 前缀
     * @param price 价格
     * @param tail_str 后缀
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Spanned getAnewString(String head_str, double price, String tail_str) {
        // Splits the double's text at the dot. For example, 12.5 gives "12" and "5", and 3.0 gives
        // "3" and "0". The fraction is not padded to two digits.
        List<String> list = StringUtil.getStringList(price + "", ".");
        return Html.fromHtml(String.format(str_anew, head_str, list.get(0), list.get(1), tail_str));
    }

    /**
     * 生成带格式的价格文本，整数部分放大显示
     *
     * @param price 价格
     * @param tail_str 后缀
     * @return
     */
    public static Spanned getAnewString(double price, String tail_str) {
        return PriceUtil.getAnewString("", price, tail_str);
    }

    public static Spanned getAnewString(double price) {
        return PriceUtil.getAnewString("", price, "");
    }



    /**
     * 精确计算商品支付金额  乘法
     * @return
     */
    public static BigDecimal amountMultiply(double num1,double num2){
        // BigDecimal.valueOf takes the double's shortest decimal text, and rounding happens only
        // at the end. For example, 1.005 × 1 is exactly 1.005 and becomes 1.01.
        BigDecimal a = BigDecimal.valueOf(num1);
        BigDecimal b = BigDecimal.valueOf(num2);
       return a.multiply(b).setScale(2,BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 精确计算金额 相加
     * @param num1
     * @param num2
     * @return
     */
    public static BigDecimal amountAdd(double num1,double num2){
        BigDecimal a = BigDecimal.valueOf(num1);
        BigDecimal b = BigDecimal.valueOf(num2);
        return a.add(b).setScale(2,BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 精确计算金额 相减
     * @param num1
     * @param num2
     * @return
     */
    public static BigDecimal amountSubtract(double num1,double num2){
        BigDecimal a = BigDecimal.valueOf(num1);
        BigDecimal b = BigDecimal.valueOf(num2);
        return a.subtract(b).setScale(2,BigDecimal.ROUND_HALF_UP);
    }

}
