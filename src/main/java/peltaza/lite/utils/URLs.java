package peltaza.lite.utils;

import peltaza.lite.BuildConfig;

/**
 * The media API's URLs. The system property "peltaza.base_url" points the app at another server
 * (one on this machine for runs and tests); otherwise BuildConfig.BASE_URL is used.
 */
public class URLs {
    public static String BASE_URL() {
        return System.getProperty("peltaza.base_url", BuildConfig.BASE_URL);
    }

    public static String GET_HOME_DATA() {
        return BASE_URL() + "home";
    }

    public static String GET_HOME_DATA_PREMIUM() {
        return BASE_URL() + "home_premium";
    }

    public static String UPLOAD() {
        return BASE_URL() + "upload";
    }
}
