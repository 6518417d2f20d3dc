// Stand-in for com.facebook.ads.Ad of the Facebook Audience Network SDK (not served by Maven Central).
package com.facebook.ads;

/**
 * An ad unit; every stand-in ad fails to load.
 */
public interface Ad {
}
