package com.bralarex.framework.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush calls: start-up, the user alias that pushes are addressed to, and screen resume and pause.
 */
public class JpushUtil {

    private static int sequence;

    public static void infoJpush(Context context) {
        JPushInterface.init(context);
    }

    /** Addresses pushes to this alias (the user id). */
    public static void statJpushAlias(Context context, String alias) {
        JPushInterface.setAlias(context, ++sequence, alias);
    }

    /** Clears the alias, e.g. on logout. */
    public static void stopJpushAlias(Context context) {
        JPushInterface.deleteAlias(context, ++sequence);
    }

    public static void onResume(Context context) {
        JPushInterface.onResume(context);
    }

    public static void onPause(Context context) {
        JPushInterface.onPause(context);
    }
}
