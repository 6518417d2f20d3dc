// Stand-in for CropImageView of SimpleCropView (com.isseiaoki.simplecropview), which is not served.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap fit-centred with a fixed crop frame: the largest centred frame of the chosen
 * ratio, or the whole image for FREE and FIT_IMAGE. Rotating turns the bitmap itself.
 */
public class CropImageView extends ImageView {
    public enum CropMode { FREE, FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9 }

    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    /**
     * Width and height ratio per CropMode, in order; 0 means the whole image.
     */
    private static final int[] RATIOS = {0, 0, 0, 0, 1, 1, 3, 4, 4, 3, 9, 16, 16, 9};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private int ratioW;
    private int ratioH;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setCropMode(CropMode mode) {
        setCustomRatio(RATIOS[mode.ordinal() * 2], RATIOS[mode.ordinal() * 2 + 1]);
    }

    public void setCustomRatio(int w, int h) {
        ratioW = w;
        ratioH = h;
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false));
    }

    /**
     * The crop frame here stays fixed and centred, because this stub has no touch handling. In
     * SimpleCropView the user can drag and resize the frame, so the result there also depends on
     * the user's input.
     */
    public Bitmap getCroppedBitmap() {
        Rect r = frame();
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /**
     * The crop frame in bitmap pixels.
     */
    private Rect frame() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (ratioW == 0) {
            return new Rect(0, 0, w, h);
        }
        int fw = w;
        int fh = w * ratioH / ratioW;
        if (fh > h) {
            fh = h;
            fw = h * ratioW / ratioH;
        }
        int left = (w - fw) / 2;
        int top = (h - fh) / 2;
        return new Rect(left, top, left + fw, top + fh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF r = new RectF(frame());
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(r, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(outside, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawRect(r, paint);
    }
}
