// Stand-in for com.facebook.ads.AdChoicesView of the Facebook Audience Network SDK (not served by Maven Central).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * The AdChoices badge of a native ad; empty here.
 */
public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
