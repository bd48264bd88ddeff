package com.bralarex.framework.http.request;

import android.os.Handler;
import android.os.Looper;

import com.bralarex.framework.http.OkHttpClientManager;
import com.bralarex.framework.http.callback.ResultCallback;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asynchronous requests on OkHttpClientManager's client, built with Builder. The answer is
 * handed to the ResultCallback on the main thread; a cancelled request (see
 * OkHttpClientManager.cancelTag) gets no callback.
 */
public class OkHttpRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpRequest() {
    }

    private static void enqueue(final Request request, final ResultCallback<String> callback) {
        final Call call = OkHttpClientManager.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request r, IOException e) {
                deliverError(call, request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        deliverError(call, request, new IOException("HTTP " + response.code()), callback);
                        return;
                    }
                    final String body = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!call.isCanceled()) {
                                callback.onResponse(body);
                            }
                        }
                    });
                } catch (IOException e) {
                    deliverError(call, request, e, callback);
                }
            }
        });
    }

    private static void deliverError(final Call call, final Request request, final Exception e,
                                     final ResultCallback<String> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.onError(request, e);
                }
            }
        });
    }

    /**
     * One request: url, tag, then either form params (addParams/params) or a JSON body (json),
     * sent by post() or get().
     */
    public static class Builder {
        private String url;
        private Object tag;
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private String json;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** The tag that OkHttpClientManager.cancelTag cancels by, usually the screen. */
        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        /** Sends this text as an application/json body instead of the form params. */
        public Builder json(String json) {
            this.json = json;
            return this;
        }

        /** POSTs the JSON body if one is set, else the params as a form (a null value as ""). */
        public Builder post(ResultCallback<String> callback) {
            RequestBody body;
            if (json != null) {
                body = RequestBody.create(JSON, json);
            } else {
                FormEncodingBuilder form = new FormEncodingBuilder();
                for (Map.Entry<String, String> p : params.entrySet()) {
                    form.add(p.getKey(), p.getValue() == null ? "" : p.getValue());
                }
                body = form.build();
            }
            enqueue(new Request.Builder().url(url).tag(tag).post(body).build(), callback);
            return this;
        }

        /** GETs the url with the params added to its query. */
        public Builder get(ResultCallback<String> callback) {
            HttpUrl.Builder query = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                query.addQueryParameter(p.getKey(), p.getValue());
            }
            enqueue(new Request.Builder().url(query.build()).tag(tag).get().build(), callback);
            return this;
        }
    }
}
