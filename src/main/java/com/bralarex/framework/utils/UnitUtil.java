/*
 * Formats distances in meters as text with one decimal place, switching to the kilometer pattern
 * above 1000. The two-point method measures the distance with the Baidu map SDK and then passes it
 * to the same formatter, which is created once per instance and gets its pattern reset on each
 * call.
 */
package com.bralarex.framework.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;

public class UnitUtil {

    private final String UNIT_MI = "0.0米";
    private final String UNIT_GL = "0.0公里";
    private DecimalFormat decimalFormat;

    public UnitUtil() {
        decimalFormat = new DecimalFormat();
    }

    /**
     * 距离格式化为米或公里单位
     */
    public String distanceUnit(double distance) {
        // The test is strictly greater, so exactly 1000 stays in meters and prints as 1000.0,
        // while 1500 is divided to 1.5 and printed with the kilometer pattern.
        if (distance > 1000) {
            distance = distance / 1000;
            decimalFormat.applyPattern(UNIT_GL);
        } else {
            decimalFormat.applyPattern(UNIT_MI);
        }
        return decimalFormat.format(distance);
    }

    /**
     * 两地距离, 米或公里单位
     */
    public String getdistanceUnit(double startlng, double startlat, double endlng, double endlat) {

        // LatLng takes latitude first, so each longitude-first pair is swapped when building the
        // points.
        double distance = DistanceUtil.getDistance(new LatLng(startlat, startlng),
                new LatLng(endlat, endlng));

        return distanceUnit(distance);
    }


}
