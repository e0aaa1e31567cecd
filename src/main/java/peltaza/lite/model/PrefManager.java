package peltaza.lite.model;

import android.content.Context;
import android.content.SharedPreferences;

import peltaza.lite.DemoApplication;

/**
 * The app's stored settings and login state, in the same preference file as DemoApplication's
 * helpers.
 */
public class PrefManager {
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(DemoApplication.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty string when the key was never written.
     */
    public String getPrefrences(String key) {
        return pref.getString(key, "");
    }

    public void savePrefrences(String key, String value) {
        pref.edit().putString(key, value).commit();
    }

    public void savePrefrences(String key, boolean value) {
        pref.edit().putBoolean(key, value).commit();
    }

    public void saveLogin(String key, boolean value) {
        savePrefrences(key, value);
    }

    /**
     * Returns the stored login flag, false when the user never signed in.
     */
    public boolean isUserLogedOut(String key) {
        return pref.getBoolean(key, false);
    }

    public Boolean getPrefrences_bool(String key, boolean defaultValue) {
        return pref.getBoolean(key, defaultValue);
    }

    /**
     * Ads are shown until the flag is saved as false.
     */
    public boolean getPrefrences_ads_bool(String key) {
        return pref.getBoolean(key, true);
    }
}
