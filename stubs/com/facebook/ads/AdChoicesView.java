// Stand-in for the Facebook Audience Network SDK (not available here): an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    /**
     * Ignores nativeAd and draws nothing; the SDK view shows the AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd) {
        super(context);
    }
}
