// Stand-in for the Facebook Audience Network SDK (not available here): no ad is ever served, so
// every load reports onError and the ad never has content to bind.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        ALL
    }

    /** An image of a loaded ad; none ever loads here. */
    public interface Image {
        int getWidth();

        int getHeight();
    }

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once on the calling thread, unlike the SDK's network load.
     */
    public void loadAd(MediaCacheFlag flag) {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View view) {
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
    }

    /** No ad content exists, so the getters below have nothing to return. */
    public String getAdCallToAction() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /**
     * Does nothing; the SDK fetches the image into the view.
     */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }
}
