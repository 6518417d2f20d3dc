package com.ixlero.photo.editor.PIPCameraNew.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** FrameLayout that shows its children only where its mask drawable, stretched over it, is opaque. */
public class MaskableFrameLayout extends FrameLayout {
    private final Paint maskPaint = new Paint();
    private Drawable mask;

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps the children's pixels scaled by the mask's alpha and drops the mask's own
        // colour.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(int drawableRes) {
        mask = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int w = getWidth(), h = getHeight();
        // Children draw into this offscreen layer, so masking leaves what is already on the canvas
        // alone.
        int count = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // The mask is drawn in its own layer, which is then merged keeping only covered pixels.
        canvas.saveLayer(0, 0, w, h, maskPaint, Canvas.ALL_SAVE_FLAG);
        // Bounds are set on every draw so the mask follows size changes.
        mask.setBounds(0, 0, w, h);
        mask.draw(canvas);
        // Pops both layers: the mask layer merges into the children's layer, then that layer onto
        // the canvas.
        canvas.restoreToCount(count);
    }
}
