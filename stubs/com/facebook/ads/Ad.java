// Stand-in for the Facebook Audience Network SDK (not available here): no ad is ever served.
package com.facebook.ads;

public interface Ad {
}
