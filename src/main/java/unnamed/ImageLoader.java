/*
 * Decodes a drawable resource, scaled by BitmapFactory to the screen density. It returns null when
 * the resource is not a decodable bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes drawable resources into bitmaps.
 */
public class ImageLoader {
    public static Bitmap load(Context context, int drawableId) {
        return BitmapFactory.decodeResource(context.getResources(), drawableId);
    }
}
