// Stand-in for com.facebook.ads.InterstitialAd of the Facebook Audience Network SDK (not served by Maven Central).
package com.facebook.ads;

import android.content.Context;

/**
 * Full-screen ad that never loads, so isAdLoaded() stays false and show() does nothing.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Only fails here; the SDK requests ads.
     */
    public void loadAd() {
        AdError.noFill(this, listener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
