// Stand-in for the Google Mobile Ads SDK (not available here): an empty native express view that
// never loads an ad; every load fails to the listener that is set.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Its loadAd is the stub AdView's, so every load fails at once with code 3.
 */
public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
