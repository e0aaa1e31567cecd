/**
 * Stand-in for AQuery's ajax chain: a GET through one shared OkHttp client, optionally behind a
 * progress dialog, answered on the main thread with the body (2xx) or null and the error.
 */
package com.aquery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AQuery {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Activity activity;

    public AQuery(Activity activity) {
        this.activity = activity;
    }

    public Ajax ajax(String url) {
        return new Ajax(url);
    }

    public class Ajax {

        private final String url;
        private boolean showLoading;

        Ajax(String url) {
            this.url = url;
        }

        public Ajax get() {
            return this;
        }

        public Ajax showLoading() {
            showLoading = true;
            return this;
        }

        public void response(ResponseCallback callback) {
            ProgressDialog dialog = showLoading ? ProgressDialog.show(activity, null, "Loading...") : null;
            Handler main = new Handler(Looper.getMainLooper());
            CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    answer(null, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (response) {
                        String body = response.body().string();
                        if (response.isSuccessful()) {
                            answer(body, null);
                        } else {
                            answer(null, new IOException("HTTP " + response.code()));
                        }
                    } catch (IOException e) {
                        answer(null, e);
                    }
                }

                private void answer(String body, Exception error) {
                    main.post(() -> {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        callback.onResponse(body, error);
                    });
                }
            });
        }
    }

    /** Gets the body of a 2xx answer, else null and the error. */
    public interface ResponseCallback {

        void onResponse(String body, Exception error);
    }
}
