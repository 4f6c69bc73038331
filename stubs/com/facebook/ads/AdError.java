// Stand-in for the Facebook Audience Network SDK (not available here): the error every load
// reports, since no ad is ever served.
package com.facebook.ads;

public class AdError {
    /**
     * Carries no code or message; the SDK's AdError has getErrorCode and getErrorMessage.
     */
    static final AdError NO_FILL = new AdError();
}
