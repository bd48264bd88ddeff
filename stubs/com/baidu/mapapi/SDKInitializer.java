// Stand-in for the Baidu Map SDK class com.baidu.mapapi.SDKInitializer (the SDK is not in any
// registry). Only the member the app calls.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The stand-ins need no set-up, so initialize does nothing.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
