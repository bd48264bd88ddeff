package com.bralarex.framework.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities: each base activity adds itself in onCreate, and these methods
 * finish one, one kind or all of them.
 */
public class ActivityUtil {

    private static ActivityUtil instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    private ActivityUtil() {
    }

    public static synchronized ActivityUtil getInstance() {
        if (instance == null) {
            instance = new ActivityUtil();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Removes the activity and finishes it; calling it twice does no harm. */
    public void finishThisActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every open activity of this class. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass() == cls) {
                finishThisActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            finishThisActivity(activity);
        }
    }

    /** Ends the app by finishing every activity; the process is left to Android. */
    public void AppExit() {
        finishAllActivity();
    }
}
