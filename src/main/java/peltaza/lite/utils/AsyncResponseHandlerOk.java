package peltaza.lite.utils;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback that hands a successful body to onSuccess and anything else to onFailure, then
 * calls onFinish. All three run on OkHttp's thread.
 */
public abstract class AsyncResponseHandlerOk implements Callback {
    public AsyncResponseHandlerOk(Activity activity) {
    }

    public abstract void onSuccess(String response);

    public void onFailure(Throwable error, String content) {
    }

    public void onFinish() {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            String body = response.body().string();
            if (response.isSuccessful()) {
                onSuccess(body);
            } else {
                onFailure(new IOException("HTTP " + response.code()), body);
            }
        } finally {
            response.close();
            onFinish();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onFailure(e, e.getMessage());
        onFinish();
    }
}
