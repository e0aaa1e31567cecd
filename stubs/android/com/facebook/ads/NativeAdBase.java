/**
 * Stand-in for Facebook Audience Network: a native ad. loadAd() posts onAdLoaded to the main
 * looper with plain texts set; registered clickable views report onAdClicked.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real SDK, which requests an ad over the network and can report onError, loading here
 * fetches nothing, never fails and never fires onLoggingImpression or onMediaDownloaded.
 */
public abstract class NativeAdBase implements Ad {

    /** Parts of an ad view. */
    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        /** Nothing is recorded: there is no ad server to report the parts to. */
        public static void tagView(View view, NativeComponentTag tag) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable delivery = this::deliver;
    private final List<View> registeredViews = new ArrayList<>();
    private NativeAdListener listener;
    private View.OnTouchListener touchListener;
    private boolean loaded;

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        handler.post(delivery);
    }

    private void deliver() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    /** Marks the ad loaded at once, as NativeAdsManager hands it out. */
    void setLoaded() {
        loaded = true;
    }

    public String getAdvertiserName() {
        return loaded ? "Sponsored advertiser" : null;
    }

    public String getAdBodyText() {
        return loaded ? "An ad shown by the stand-in ad network." : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Popular with viewers" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Learn More" : null;
    }

    public boolean hasCallToAction() {
        return loaded;
    }

    public String getSponsoredTranslation() {
        return loaded ? "Sponsored" : null;
    }

    /**
     * The MediaView is ignored here, whereas the real SDK renders the ad's media into it.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickableViews) {
        registerViewForInteraction(view, adIconView, clickableViews);
    }

    public void registerViewForInteraction(View view, AdIconView adIconView, List<View> clickableViews) {
        unregisterView();
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
            clickable.setOnTouchListener(touchListener);
            registeredViews.add(clickable);
        }
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        for (View view : registeredViews) {
            view.setOnTouchListener(touchListener);
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
        }
        registeredViews.clear();
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(delivery);
    }
}
