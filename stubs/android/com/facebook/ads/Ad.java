/** Stand-in for Facebook Audience Network: any ad handed to a listener. */
package com.facebook.ads;

public interface Ad {

    void loadAd();

    void destroy();
}
