package com.bralarex.framework.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Distances up to 1000 print in metres, above it in kilometres, both with one decimal.
 */
public class UnitUtilTest {

    @Test
    public void metresUpTo1000ThenKilometres() {
        UnitUtil unit = new UnitUtil();
        assertEquals("0.0米", unit.distanceUnit(0));
        assertEquals("999.5米", unit.distanceUnit(999.5));
        assertEquals("1000.0米", unit.distanceUnit(1000));
        assertEquals("1.5公里", unit.distanceUnit(1500));
        assertEquals("12.3公里", unit.distanceUnit(12340));
    }

    @Test
    public void distanceBetweenTwoPoints() {
        UnitUtil unit = new UnitUtil();
        assertEquals("0.0米", unit.getdistanceUnit(116.403689, 39.914957, 116.403689, 39.914957));
        // one degree of latitude is about 111.2 km
        assertEquals("111.2公里", unit.getdistanceUnit(116.403689, 39.0, 116.403689, 40.0));
    }
}
