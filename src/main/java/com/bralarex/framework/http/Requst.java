package com.bralarex.framework.http;

import android.app.Activity;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.http.ifs.OnRequstListener;

/**
 * Base of a reusable request: its requests are tagged with the activity, and the outcome goes to
 * the listener.
 */
public abstract class Requst {

    protected Activity activity;
    protected HttpAction actionUtil = HttpAction.getInstance();
    protected OnRequstListener onRequst;

    public Requst(Activity activity, OnRequstListener listener) {
        this.activity = activity;
        onRequst = listener;
    }
}
