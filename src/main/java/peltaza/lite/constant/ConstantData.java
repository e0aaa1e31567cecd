/*
 * Holds the preference key names used across screens, plus two helpers that store and read user
 * data as strings through PrefManager under any key.
 */
package peltaza.lite.constant;

import android.content.Context;

import peltaza.lite.model.PrefManager;

/**
 * Preference keys shared by the screens, and the signed-in user's stored data.
 */
public class ConstantData {
    public static final String KEY_MOBILE_NO = "mobile_no";
    public static final String isSubscribe = "isSubscribe";
    public static final String IS_SHOW_ADS = "is_show_ads";

    /**
     * Each call builds a new PrefManager on the given context.
     */
    public static void setLoginUserData(Context context, String key, String value) {
        new PrefManager(context).savePrefrences(key, value);
    }

    public static String getLoginUserData(Context context, String key) {
        return new PrefManager(context).getPrefrences(key);
    }
}
