// Stand-in for the Baidu Map SDK class com.baidu.mapapi.search.core.PoiInfo. Only the members the
// app and the stand-in search use.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * One place found by a search.
 */
public class PoiInfo {

    public String name;
    public String address;
    public String city;
    public LatLng location;
}
