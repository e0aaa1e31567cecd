/*
 * Carries the splash answer's type and its nested subscribed flag, both kept as strings; a field
 * absent from the answer reads as null.
 */
package peltaza.lite.Helper;

/**
 * The splash URL's answer: {"type":"success","res":{"subscribed":"1"}}.
 */
public class SplashList {
    private String type;
    private Res res;

    public String getType() {
        return type;
    }

    public Res getRes() {
        return res;
    }

    public static class Res {
        private String subscribed;

        public String getSubscribed() {
            return subscribed;
        }
    }
}
