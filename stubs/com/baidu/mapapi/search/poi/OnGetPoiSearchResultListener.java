// Stand-in for the Baidu Map SDK interface com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
// (the older two-method form the app implements).
package com.baidu.mapapi.search.poi;

/**
 * Receives the results of a PoiSearch on the main thread.
 */
public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
