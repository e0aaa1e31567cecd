/**
 * Stand-in for Facebook Audience Network: an interstitial ad. loadAd() posts onAdLoaded to the
 * main looper, to the listener set by then; show() reports onInterstitialDisplayed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable delivery = this::deliver;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        handler.post(delivery);
    }

    private void deliver() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void show() {
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(delivery);
    }
}
