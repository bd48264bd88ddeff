// Stand-in for the Baidu Map SDK class com.baidu.mapapi.model.LatLng. Only the members the app calls.
package com.baidu.mapapi.model;

/**
 * A point on the earth, latitude first.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
