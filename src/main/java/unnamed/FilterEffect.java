package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Colour filter: draws a filter image stretched over a copy of the photo.
 */
public class FilterEffect {
    private Bitmap filter;
    private Paint paint;

    public FilterEffect(Context context) {
    }

    public void setFilter(Bitmap filter) {
        this.filter = filter;
    }

    public void prepare() {
        // Without prepare the paint is null and both images are drawn without bitmap filtering.
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the photo's size; the photo itself is left untouched.
     */
    public Bitmap apply(Bitmap photo) {
        Bitmap out = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Rect dst = new Rect(0, 0, out.getWidth(), out.getHeight());
        canvas.drawBitmap(photo, null, dst, paint);
        // Default source-over blending, so the filter's alpha decides how much of the photo shows;
        // both images are stretched to the photo's size.
        canvas.drawBitmap(filter, null, dst, paint);
        return out;
    }
}
