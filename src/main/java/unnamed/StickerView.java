/*
 * Base view for a sticker: one bitmap placed by a matrix that touch moves, scales and rotates. In
 * edit mode it draws a border, a delete handle at the top-left corner and a zoom/rotate handle at
 * the bottom-right one, both found through corners(). A touch-down sets the mode from what was
 * hit, and moves apply that mode. Subclasses receive deleteClicked, selected and tapped calls and
 * can draw in bitmap coordinates through drawOver.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the sticker views: draws a bitmap placed by a matrix, with a border, a delete handle and
 * a resize/rotate handle in edit mode, and moves, scales and rotates the bitmap by touch.
 */
abstract class StickerView extends View {
    /**
     * Gesture chosen on touch-down: nothing, drag the bitmap, or scale and rotate from the corner
     * handle.
     */
    private static final int NONE = 0, MOVE = 1, ZOOM = 2;
    /**
     * Package-visible so subclasses can read and draw over it.
     */
    Bitmap bitmap;
    /**
     * Maps bitmap pixel coordinates to view coordinates; every move, scale and rotate is added
     * onto it.
     */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Handle circle radius, 12 dp. Hit tests use twice this, and it is also the tap tolerance.
     */
    private final float radius;
    /**
     * tap stays true only while a drag keeps within radius of the press point.
     */
    private boolean inEdit, tap;
    private int mode;
    /**
     * down* is the press point, used for tap detection. last* is the previous move, used for step
     * deltas.
     */
    private float downX, downY, lastX, lastY;

    StickerView(Context context) {
        super(context);
        radius = 12 * getResources().getDisplayMetrics().density;
        // Border lines are radius / 6, i.e. 2 dp, wide.
        paint.setStrokeWidth(radius / 6);
    }

    abstract void deleteClicked();

    abstract void selected();

    void tapped() {
    }

    void drawOver(Canvas canvas) {
    }

    public void setBitmap(Bitmap b) {
        bitmap = b;
        // Before the first layout the width is 0, and onSizeChanged places the bitmap later. After
        // layout, a new bitmap resets any user transform.
        if (getWidth() > 0) {
            place();
        }
        invalidate();
    }

    public boolean setInEdit(boolean edit) {
        inEdit = edit;
        invalidate();
        // Returns the flag it was given, so callers can chain on it.
        return edit;
    }

    /** Centres the bitmap at half the view's width. */
    private void place() {
        // Example: view 600x800, bitmap 200x100 gives s = 1.5 and a 300x150 image, translated to
        // (150, 325) to sit centred.
        float s = getWidth() / 2f / bitmap.getWidth();
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size places the bitmap, so later resizes keep the user's transform.
        if (oldw == 0 && bitmap != null) {
            place();
        }
    }

    /** Corners top-left, top-right, bottom-right, bottom-left in view coordinates. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        // Mapping through the matrix gives on-screen corners, including under rotation. Index 0-1
        // is the delete handle and index 4-5 the zoom handle.
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        // Only the bitmap and drawOver go through the matrix. The border and handles are drawn
        // after restore, so their size on screen does not change with the sticker's scale.
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        drawOver(canvas);
        canvas.restore();
        if (inEdit) {
            float[] p = corners();
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                // The modulo wraps the last edge from the bottom-left back to the top-left corner.
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
            }
            paint.setColor(Color.RED);
            canvas.drawCircle(p[0], p[1], radius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p[4], p[5], radius, paint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) < radius * 2;
    }

    private boolean inside(float x, float y) {
        // Mapping the touch back through the inverse matrix gives a hit test that stays correct
        // for scaled and rotated stickers.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    private static float angle(float[] c, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null) {
                    // Returning false on DOWN means this view gets no more events for the gesture,
                    // so it can pass to views beneath.
                    return false;
                }
                float[] p = corners();
                // The delete handle is checked first, so it wins where it overlaps the bitmap.
                if (inEdit && near(x, y, p[0], p[1])) {
                    deleteClicked();
                    return true;
                }
                // The zoom handle takes precedence over the bitmap body. A miss on both leaves
                // NONE, and the touch is declined.
                mode = inEdit && near(x, y, p[4], p[5]) ? ZOOM : inside(x, y) ? MOVE : NONE;
                if (mode == NONE) {
                    return false;
                }
                if (mode == MOVE) {
                    // Only a body touch raises and selects the sticker; grabbing the zoom handle
                    // does neither.
                    bringToFront();
                    selected();
                }
                tap = mode == MOVE;
                downX = lastX = x;
                downY = lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM) {
                    // The centre is remapped on every move, so scaling and rotating about it keeps
                    // it fixed on screen.
                    float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(c);
                    // Example: the finger goes from 100 to 120 px away from the centre, giving s =
                    // 1.2.
                    float s = (float) (Math.hypot(x - c[0], y - c[1]) / Math.hypot(lastX - c[0], lastY - c[1]));
                    matrix.postScale(s, s, c[0], c[1]);
                    // Rotates by the change in the finger's angle around the centre since the last
                    // event.
                    matrix.postRotate(angle(c, x, y) - angle(c, lastX, lastY), c[0], c[1]);
                }
                // Once the finger strays a radius from the press point, tap stays false for the
                // rest of the gesture.
                tap &= Math.hypot(x - downX, y - downY) < radius;
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (tap) {
                    tapped();
                }
                // Reset so later moves without a new press do nothing.
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }
}
