package com.bralarex.framework.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener for submit and pay buttons: a second click within a second is ignored, so one
 * tap sends one request.
 */
public abstract class OnFxClick implements View.OnClickListener {

    private static final long INTERVAL = 1000;
    private long lastClick = -INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= INTERVAL) {
            lastClick = now;
            onFxClick(v);
        }
    }

    public abstract void onFxClick(View v);
}
