/*
 * Handles a tapped push notification by reading its extra data. It then starts either the detail
 * screen, carrying the customkey value, or the launcher screen.
 */
package peltaza.lite;

import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * Opens the detail screen for the "customkey" of a tapped push notification, or the app's
 * launcher when the notification has none.
 */
public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    private final Context context;

    public NotificationOpenedHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;
        // optString with a null fallback makes a missing key lead to the launcher, just as missing
        // extra data does.
        String customKey = data != null ? data.optString("customkey", null) : null;
        Intent intent;
        if (customKey != null) {
            intent = new Intent(context, VideoDetailsMBaseActivity.class);
            intent.putExtra("customkey", customKey);
        } else {
            intent = new Intent(context, MSplashBaseActivity.class);
        }
        // Needed because the screen is started from a plain Context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
