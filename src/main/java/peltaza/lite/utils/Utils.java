/*
 * Static helpers used across screens: string and int reads from the default shared preferences, a
 * one-time setup of the shared image loader with memory and disk caching, a staggered fade-in for
 * list rows, null text turned into an empty string, and logging of a form body's fields through
 * Debug.
 */
package peltaza.lite.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import okhttp3.FormBody;

/**
 * Small helpers shared by the screens: default preferences, the image loader, the list animation
 * and text helpers.
 */
public class Utils {

    /**
     * defaultValue comes back when the key was never written.
     */
    public static String getPref(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static int getPref(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    /**
     * Configures the shared ImageLoader on first use, with memory and disk caching.
     */
    public static ImageLoader initImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton that is set up once, so later calls return the
        // configured instance unchanged.
        if (!imageLoader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            // The application context keeps the singleton from holding on to the calling activity.
            imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options)
                    .build());
        }
        return imageLoader;
    }

    /**
     * Rows fade in one after another.
     */
    public static LayoutAnimationController getRowFadeSpeedAnimation(Context context) {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        // Each row fades in over 300 ms and starts a tenth of that, 30 ms, after the one before
        // it; the fourth row starts at 90 ms.
        fadeIn.setDuration(300);
        return new LayoutAnimationController(fadeIn, 0.1f);
    }

    public static String nullSafe(String text) {
        return text == null ? "" : text;
    }

    public static void printParam(String tag, FormBody.Builder params) {
        FormBody body = params.build();
        StringBuilder text = new StringBuilder(tag);
        // Each field is appended as name=value after the tag: tag home with field id=3 logs "home
        // id=3", and only debug builds print it.
        for (int i = 0; i < body.size(); i++) {
            text.append(' ').append(body.name(i)).append('=').append(body.value(i));
        }
        Debug.e("params", text.toString());
    }
}
