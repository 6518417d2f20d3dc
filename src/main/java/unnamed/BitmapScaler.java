/*
 * Scales a bitmap to the display's pixel width while keeping its aspect ratio.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Scales bitmaps to the screen width.
 */
public class BitmapScaler {
    public static Bitmap scale(Context context, Bitmap bitmap) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Example: 2000x1000 on a 1080 px wide screen gives 1080x540. Smaller bitmaps are scaled
        // up.
        int height = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
