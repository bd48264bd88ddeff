/*
 * Compares PriceUtil results with exact BigDecimal values, whose equals also checks the scale, so
 * each answer must carry exactly two decimals.
 */
package com.bralarex.zsdp.supermarket.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Money arithmetic, rounded half-up to cents, and the price text.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceUtilTest {

    @Test
    public void sums() {
        // 1.5 × 0.25 = 0.375, rounded half-up to 0.38.
        assertEquals(new BigDecimal("0.38"), PriceUtil.amountMultiply(1.5, 0.25));
        assertEquals(new BigDecimal("7.50"), PriceUtil.amountMultiply(2.5, 3));
        assertEquals(new BigDecimal("0.30"), PriceUtil.amountAdd(0.1, 0.2));
        assertEquals(new BigDecimal("4.50"), PriceUtil.amountSubtract(20, 15.5));
        // Half a cent is rounded up from the decimal amount, not from its binary double.
        assertEquals(new BigDecimal("0.08"), PriceUtil.amountMultiply(0.15, 0.5));
        // 1.005 stored as a double is a little under 1.005, yet the expected sum is 1.01.
        assertEquals(new BigDecimal("1.01"), PriceUtil.amountAdd(1.005, 0));
    }

    @Test
    public void priceText() {
        assertEquals("共￥12.50元", PriceUtil.getAnewString("共", 12.5, "元").toString());
        assertEquals("￥0.00", PriceUtil.getAnewString(0).toString());
        Locale locale = Locale.getDefault();
        // German formatting writes 12,50, yet the text must keep the point; the finally block
        // restores the default locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("共￥12.50元", PriceUtil.getAnewString("共", 12.5, "元").toString());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
