/*
 * Wraps OkHttp in a two-step builder: get or postString makes a RequestBuilder, which collects
 * headers, URL and body and builds a RequestCall; that call can then take a connect timeout and
 * run either blocking or in the background. Every call is made from one static client, copied per
 * call with the chosen timeout, and asynchronous results are posted to the main thread.
 */
package com.android.appsdk.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.android.appsdk.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builds GET and POST requests on one OkHttpClient.
 */
public class OkHttpUtils {
    /**
     * Shared base; newCall derives a client per call from it, and OkHttp's newBuilder keeps this
     * client's connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder postString() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final Request.Builder builder = new Request.Builder();
        private final boolean post;
        /**
         * Defaults to empty, so a POST without content sends a zero-length body; a GET ignores it.
         */
        private byte[] content = new byte[0];

        private RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder addHeader(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public RequestBuilder url(String url) {
            builder.url(url);
            return this;
        }

        public RequestBuilder content(byte[] content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            if (post) {
                // With a null media type the body adds no Content-Type header.
                builder.post(RequestBody.create(content, null));
            }
            return new RequestCall(builder.build());
        }
    }

    public static class RequestCall {
        private final Request request;
        /**
         * Connect timeout in milliseconds, 10 seconds unless connTimeOut changes it; read and
         * write timeouts stay at the client's own.
         */
        private long connTimeOut = 10000;

        private RequestCall(Request request) {
            this.request = request;
        }

        public RequestCall connTimeOut(long connTimeOut) {
            this.connTimeOut = connTimeOut;
            return this;
        }

        private Call newCall() {
            return client.newBuilder().connectTimeout(connTimeOut, TimeUnit.MILLISECONDS).build().newCall(request);
        }

        /**
         * Blocks the calling thread and returns the open Response, which the caller must close.
         */
        public Response execute() throws IOException {
            return newCall().execute();
        }

        /**
         * Sends in the background; the callback runs on the main thread, onError also for an HTTP error status.
         */
        public void execute(final StringCallback callback) {
            newCall().enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A transport failure has no HTTP code; the id passed is always 0
                            // here.
                            callback.onError(call, e, 0);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        // The body is read on OkHttp's thread before posting, since the response
                        // is closed in the finally below.
                        final String body = response.body().string();
                        final int code = response.code();
                        onMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only 2xx counts as success: 204 goes to onResponse with an empty
                                // body, 404 to onError as IOException "HTTP 404".
                                if (code >= 200 && code < 300) {
                                    callback.onResponse(body, 0);
                                } else {
                                    callback.onError(call, new IOException("HTTP " + code), 0);
                                }
                            }
                        });
                    } catch (IOException e) {
                        // A failed body read is reported like a failed request, so the callback
                        // hears exactly one outcome.
                        onFailure(call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    private static void onMainThread(Runnable runnable) {
        // A new Handler on the main Looper per post; the runnable runs after the main thread's
        // current work.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
