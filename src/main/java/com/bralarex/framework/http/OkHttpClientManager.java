package com.bralarex.framework.http;

import com.squareup.okhttp.OkHttpClient;

/**
 * Holds the app's one OkHttpClient; every OkHttpRequest runs on it.
 */
public class OkHttpClientManager {

    private static OkHttpClientManager instance;
    private final OkHttpClient client = new OkHttpClient();

    private OkHttpClientManager() {
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (instance == null) {
            instance = new OkHttpClientManager();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Cancels the queued and running requests made with this tag; their callbacks are not called. */
    public void cancelTag(Object tag) {
        client.cancel(tag);
    }
}
