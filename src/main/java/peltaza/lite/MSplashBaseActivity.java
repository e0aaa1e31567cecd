package peltaza.lite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import peltaza.lite.utils.Utils;

/**
 * The launcher. Counts this launch in the "enter_time" preference, which gates the detail
 * screen's interstitial, shows the splash briefly and opens the video grid.
 */
public class MSplashBaseActivity extends MBaseActivity {
    private static final long SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        int launches = Utils.getPref(this, "enter_time", 0) + 1;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("enter_time", launches).apply();

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(this, YouTubeActivity.class));
            finish();
        }, SPLASH_MILLIS);
    }
}
