/** Stand-in for Facebook Audience Network: the ad's media, an empty frame; nothing plays. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing plays here, so the listener never hears an event. */
    public void setListener(MediaViewListener listener) {
    }
}
