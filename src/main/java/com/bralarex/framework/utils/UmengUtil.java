package com.bralarex.framework.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Umeng analytics calls for screen resume and pause, and its online settings.
 */
public class UmengUtil {

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * @param update true to fetch Umeng's online settings now
     */
    public static void setUpdateOnlineConfig(Context context, boolean update) {
        if (update) {
            MobclickAgent.updateOnlineConfig(context);
        }
    }
}
