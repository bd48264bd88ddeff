package com.bralarex.framework.http.callback;

import com.squareup.okhttp.Request;

/**
 * The answer to one request, called on the main thread: onResponse with the body of a 2xx
 * answer, onError for a failed connection or any other status.
 */
public abstract class ResultCallback<T> {

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
