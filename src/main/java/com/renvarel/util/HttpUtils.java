/*
 * Sends a bodiless POST through one shared OkHttpClient and sorts the outcome into three
 * callbacks: success with the body text, an HTTP error with status and reason, or a failure with
 * no reply. The call is enqueued, so the method returns at once and the answer arrives later.
 */
package com.renvarel.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Asynchronous HTTP requests; the callback runs on OkHttp's thread. */
public class HttpUtils {
    /**
     * Static, so every HttpUtils instance shares one connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface ApiCallback<T> {
        /** A 2xx reply's body. */
        void onSuccess(T data);

        void onError(int code, String e);

        /** No reply. */
        void onFailure(IOException e);
    }

    /** Posts an empty body to the URL. */
    public void httpPostRequest(String url, final ApiCallback<String> callback) {
        // OkHttp requires a body for POST, so an empty byte array is sent.
        Request request = new Request.Builder().url(url).post(RequestBody.create(new byte[0])).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closes the response on every path, even when a callback throws, so its
                // connection is released.
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        // string() reads the whole body into memory; an IOException while reading
                        // propagates out of onResponse and does not reach callback.onFailure.
                        callback.onSuccess(r.body().string());
                    } else {
                        // Non-2xx replies may carry a body, but only the status code and reason
                        // phrase are passed on.
                        callback.onError(r.code(), r.message());
                    }
                }
            }
        });
    }
}
