// Stand-in for the Facebook Audience Network SDK (not available here): an empty view group that a
// layout can hold; it never shows ad media since no ad is ever served.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the ad; the SDK's MediaView shows its cover image or video.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
