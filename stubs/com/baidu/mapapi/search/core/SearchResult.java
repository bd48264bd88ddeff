// Stand-in for the Baidu Map SDK class com.baidu.mapapi.search.core.SearchResult. Only the members
// the app calls.
package com.baidu.mapapi.search.core;

/**
 * Base of the search results; error says whether anything was found.
 */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
