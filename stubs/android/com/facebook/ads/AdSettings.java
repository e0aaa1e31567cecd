/** Stand-in for Facebook Audience Network: ad settings; test devices are not needed here. */
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
