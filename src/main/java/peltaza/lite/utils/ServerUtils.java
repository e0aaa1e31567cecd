package peltaza.lite.utils;

/**
 * The splash URL: with "?mobile=" it answers whether that number is subscribed.
 */
public class ServerUtils {
    public static String SplashUrl = URLs.BASE_URL() + "splash";
}
