// Stand-in for the Umeng analytics SDK class com.umeng.analytics.MobclickAgent (an outside
// analytics service that can't be had here). A plain stand-in: only the members the app calls,
// and nothing is reported.
package com.umeng.analytics;

import android.content.Context;

/**
 * Umeng page statistics and online settings.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
