/*
 * Draws multi-line text over the bitmap held by the StickerView base class, and forwards the base
 * class's delete, select and tap hooks to one optional OperationListener. All text styling lives
 * in a single Paint. Each setter updates that paint or the text and then invalidates, so the
 * change shows on the next pass through drawOver. setImageResource decodes a drawable resource and
 * hands it to setBitmap, and drawOver places the text using that bitmap's size.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A speech-bubble sticker with text drawn over the bubble, anchored at its horizontal centre by
 * the paint's alignment. A tap reports onClick so the caller can edit the text.
 */
public class TextStickerView extends StickerView {
    /**
     * Shared by every setter and by drawOver; anti-aliasing smooths glyph edges.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OperationListener listener;
    /**
     * Package-private and read at draw time; drawOver splits it on newlines, so the empty default
     * draws one empty line.
     */
    String text = "";

    /** textColor is the starting text colour; the long is not used. */
    public TextStickerView(Context context, int textColor, long unused) {
        super(context);
        textPaint.setColor(textColor);
        // Paint text size is in pixels, so the default is 40 px whatever the screen density;
        // setTextSize replaces it later.
        textPaint.setTextSize(40);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setText(String s) {
        text = s;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setGravity(Paint.Align align) {
        textPaint.setTextAlign(align);
        invalidate();
    }

    public void setOperationListener(OperationListener l) {
        listener = l;
    }

    @Override
    void drawOver(Canvas canvas) {
        // String.split drops trailing empty strings, so "a\n" gives one line while "a\n\nb" keeps
        // the blank middle line; the empty string still yields one element.
        String[] lines = text.split("\n");
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full height of one line; it sets both
        // the block height and the step between baselines.
        float lineHeight = fm.descent - fm.ascent;
        // Centres the block vertically, then moves from the block's top down to the first
        // baseline. Example: bitmap height 480 and two lines of height 50 with ascent -38 give a
        // top of (480 - 100) / 2 = 190, a first baseline at 190 + 38 = 228 and a second at 278.
        float y = (bitmap.getHeight() - lineHeight * lines.length) / 2 - fm.ascent;
        for (String line : lines) {
            // x is always the bitmap's midpoint: CENTER alignment centres each line on it, while
            // LEFT or RIGHT make lines start or end there.
            canvas.drawText(line, bitmap.getWidth() / 2f, y, textPaint);
            y += lineHeight;
        }
    }

    @Override
    void deleteClicked() {
        if (listener != null) {
            listener.onDeleteClick();
        }
    }

    /**
     * Calls onEdit before onTop, each with this sticker; with no listener the selection is
     * ignored, as are delete and tap.
     */
    @Override
    void selected() {
        if (listener != null) {
            listener.onEdit(this);
            listener.onTop(this);
        }
    }

    @Override
    void tapped() {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(TextStickerView v);

        void onTop(TextStickerView v);

        void onClick(TextStickerView v);
    }
}
