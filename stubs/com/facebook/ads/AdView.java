// Stand-in for com.facebook.ads.AdView of the Facebook Audience Network SDK (not served by Maven Central).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Banner that never loads; like an empty real banner it measures 0 x 0 unless sized exactly.
 */
public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Only fails here; the SDK requests ads.
     */
    public void loadAd() {
        AdError.noFill(this, listener);
    }

    public void destroy() {
    }
}
