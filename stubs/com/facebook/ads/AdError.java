// Stand-in for com.facebook.ads.AdError of the Facebook Audience Network SDK (not served by Maven Central).
package com.facebook.ads;

/**
 * Why an ad failed to load. Also holds the load logic the stand-in ads share: they never fill.
 */
public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    static void noFill(Ad ad, AdListener listener) {
        if (listener != null) {
            listener.onError(ad, new AdError(1001, "No fill: the ad stand-in serves no ads"));
        }
    }
}
