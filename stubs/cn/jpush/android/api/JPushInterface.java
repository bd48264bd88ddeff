// Stand-in for the JPush SDK class cn.jpush.android.api.JPushInterface (an outside push service
// that can't be had here). A plain stand-in: only the members the app calls, and no push arrives.
package cn.jpush.android.api;

import android.content.Context;

/**
 * JPush entry points; each does nothing.
 */
public class JPushInterface {

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
