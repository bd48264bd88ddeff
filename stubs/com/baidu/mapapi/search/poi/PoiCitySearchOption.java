// Stand-in for the Baidu Map SDK class com.baidu.mapapi.search.poi.PoiCitySearchOption. Only the
// members the app calls.
package com.baidu.mapapi.search.poi;

/**
 * A search for a keyword inside one city.
 */
public class PoiCitySearchOption {

    String city;
    String keyword;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
