// Stand-in for com.facebook.ads.NativeAdListener of the Facebook Audience Network SDK (not served by Maven Central).
package com.facebook.ads;

/**
 * Callbacks of a native ad.
 */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
