/** Stand-in for Facebook Audience Network: hands out preloaded native ads in turn. */
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {

    private final Context context;
    private final String placementId;
    private final int numAdsRequested;
    private final List<NativeAd> ads = new ArrayList<>();
    private int next;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.context = context;
        this.placementId = placementId;
        this.numAdsRequested = numAdsRequested;
    }

    public void loadAds() {
        ads.clear();
        for (int i = 0; i < numAdsRequested; i++) {
            NativeAd ad = new NativeAd(context, placementId);
            ad.setLoaded();
            ads.add(ad);
        }
    }

    /** The next loaded ad, round robin; null before loadAds. */
    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        return ads.get(next++ % ads.size());
    }
}
