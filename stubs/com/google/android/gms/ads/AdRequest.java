// Stand-in for the Google Mobile Ads SDK (not available here): no ad is ever served.
package com.google.android.gms.ads;

public class AdRequest {

    /** The SDK's "no fill" error code, reported for every load. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * The SDK builder also offers addTestDevice and addKeyword; this one only builds.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
