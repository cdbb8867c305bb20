/*
 * Stand-in for the zhy okhttputils facade, handing on to OkHttp 3 (one shared client). GET sends
 * params in the query, POST as a form; calls are enqueued and the callback (id 0) runs on the main
 * thread; a non-2xx answer goes to onError. Setting: system property "h5sdk.server" (e.g.
 * http://127.0.0.1:8080) replaces every request's scheme, host and port; path and query are kept.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean post;
        private final List<String[]> params = new ArrayList<String[]>();
        private String url;

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Repeated keys are all sent, in order, because pairs go into a list; zhy's builder keeps
         * params in a map, where a later value for the same key replaces the earlier one.
         */
        public RequestBuilder addParams(String key, String value) {
            if (key != null && value != null) params.add(new String[]{key, value});
            return this;
        }

        /**
         * Returns the builder itself; zhy's build() returns a separate RequestCall, which also
         * offers timeouts and a blocking execute().
         */
        public RequestBuilder build() {
            return this;
        }

        public void execute(final StringCallback callback) {
            HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
            if (parsed == null) {
                deliver(callback, null, null, new IOException("bad url: " + url));
                return;
            }
            HttpUrl.Builder ub = parsed.newBuilder();
            HttpUrl server = HttpUrl.parse(System.getProperty("h5sdk.server", ""));
            if (server != null) ub.scheme(server.scheme()).host(server.host()).port(server.port());
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params) {
                if (post) form.add(p[0], p[1]);
                else ub.addQueryParameter(p[0], p[1]);
            }
            Request.Builder rb = new Request.Builder().url(ub.build());
            if (post) rb.post(form.build());
            CLIENT.newCall(rb.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(callback, call, null, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                        deliver(callback, call, r.body() == null ? "" : r.body().string(), null);
                    } catch (IOException e) {
                        deliver(callback, call, null, e);
                    }
                }
            });
        }
    }

    private static void deliver(final StringCallback cb, final Call call, final String body, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (e != null) cb.onError(call, e, 0);
                else cb.onResponse(body, 0);
            }
        });
    }
}
