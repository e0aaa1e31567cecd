package peltaza.lite.utils;

import android.util.Log;

import peltaza.lite.BuildConfig;

/**
 * Logging that only debug builds print.
 */
public class Debug {
    public static void e(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, message);
        }
    }
}
