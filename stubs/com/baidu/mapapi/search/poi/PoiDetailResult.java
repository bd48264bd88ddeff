// Stand-in for the Baidu Map SDK class com.baidu.mapapi.search.poi.PoiDetailResult. The app uses it
// only as a parameter type.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Detail of one place; the stand-in search never produces one.
 */
public class PoiDetailResult extends SearchResult {
}
