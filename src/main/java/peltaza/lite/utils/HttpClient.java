/*
 * Builds a form POST call to a URL from one OkHttp client shared by every request; nothing is sent
 * until the caller enqueues or executes the returned call.
 */
package peltaza.lite.utils;

import android.app.Activity;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One OkHttp client for the app's API requests.
 */
public class HttpClient {
    private static final OkHttpClient client = new OkHttpClient();

    public static Call newRequestPost(Activity activity, RequestBody body, String url) {
        return client.newCall(new Request.Builder().url(url).post(body).build());
    }
}
