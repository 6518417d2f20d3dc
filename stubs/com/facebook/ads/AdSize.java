// Stand-in for com.facebook.ads.AdSize of the Facebook Audience Network SDK (not served by Maven Central).
package com.facebook.ads;

/**
 * Banner sizes.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
