// Stand-in for com.facebook.ads.InterstitialAdListener of the Facebook Audience Network SDK (not served by Maven Central).
package com.facebook.ads;

/**
 * Callbacks of a full-screen ad.
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
