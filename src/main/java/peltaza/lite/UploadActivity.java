/*
 * Opens the system content picker for a video, reads the chosen file fully into memory and posts
 * it to the upload URL as a multipart form field named video. The picker's answer comes back
 * through onActivityResult, which ignores other request codes and reports an empty or unreadable
 * pick with a toast. While the request runs, the shared spinner is shown. The server's answer, or
 * a failure notice, is then posted to the UI thread as a toast.
 */
package peltaza.lite;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import peltaza.lite.utils.AsyncResponseHandlerOk;
import peltaza.lite.utils.HttpClient;
import peltaza.lite.utils.URLs;

/**
 * Lets the user pick a video with the system picker and uploads it to the media API.
 */
public class UploadActivity extends MBaseActivity {
    /**
     * Request code that ties the picker's result back to this screen in onActivityResult.
     */
    private static final int PICK_VIDEO = 7001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        initBack();
        setTitleText(getString(R.string.upload_title));
        findViewById(R.id.btnPick).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            startActivityForResult(intent, PICK_VIDEO);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_VIDEO) {
            return;
        }
        // A cancelled picker, or one that returns no URI, ends here without starting an upload.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            showToast("No video selected");
            return;
        }
        try {
            upload(data.getData());
        } catch (IOException e) {
            showToast("Cannot read the video");
        }
    }

    private void upload(Uri uri) throws IOException {
        byte[] bytes;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
        }
        String type = getContentResolver().getType(uri);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("video", fileName(uri), RequestBody.create(bytes,
                        MediaType.parse(type != null ? type : "video/*")))
                .build();
        // Shown before the request is queued and stopped only in onFinish, which runs after either
        // outcome.
        DemoApplication.spinnerStart(this, "Uploading");
        HttpClient.newRequestPost(this, body, URLs.UPLOAD()).enqueue(new AsyncResponseHandlerOk(this) {
            @Override
            public void onSuccess(String response) {
                // Toasts and the spinner are UI work, so each callback posts its work to the UI
                // thread.
                runOnUiThread(() -> showToast(messageOf(response)));
            }

            @Override
            public void onFailure(Throwable error, String content) {
                runOnUiThread(() -> showToast("Upload failed"));
            }

            @Override
            public void onFinish() {
                runOnUiThread(DemoApplication::spinnerStop);
            }
        });
    }

    /** The server's "message", or its whole answer when it has none. */
    private static String messageOf(String response) {
        try {
            // For example, {"message":"Saved"} gives Saved; an answer that is not JSON, or that
            // lacks message, is shown as it stands.
            return new JSONObject(response).getString("message");
        } catch (JSONException e) {
            return response;
        }
    }

    private String fileName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when there is no cursor, no row or no display-name column, or when the query
        // throws any exception.
        return uri.getLastPathSegment();
    }
}
