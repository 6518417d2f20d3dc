// Stand-in for GifView of the GifProgressBar library (lal.adhish.gifprogressbar), which is not served.
package lal.adhish.gifprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the image resource it is given (setImageResource), without animating it.
 */
public class GifView extends ImageView {
    /**
     * Unlike the library, never animates.
     */
    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
