/*
 * Builds one child view per adapter item and lays them all in a single row that the user drags
 * sideways. Children are created only while the view has none, so setAdapter empties it, and the
 * next measure pass rebuilds every item. The only scroll state is offset: a drag changes it, and
 * layoutChildren repositions all children from it. The view takes every touch for itself, so a
 * short press is matched to a child by its bounds and reported through performItemClick.
 */
package com.ixlero.photo.editor.PIPCameraNew.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** Lays all adapter items out in one row, scrolls it sideways by touch and reports item taps. */
public class HorizontalListView extends AdapterView<ListAdapter> {
    /**
     * Finger travel below this many pixels between down and up still counts as a tap, not a drag.
     */
    private final int touchSlop;
    private ListAdapter adapter;
    /**
     * offset is how far the row is scrolled left in pixels. downX is where the current press
     * began. lastX is the x of the previous event, which gives the drag step.
     */
    private float offset, downX, lastX;
    /**
     * Total width of all children, recomputed on each layout and used to clamp offset.
     */
    private int contentWidth;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter a) {
        adapter = a;
        // The new row starts unscrolled. Clearing the children makes onMeasure build views for the
        // new adapter.
        offset = 0;
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Every item is inflated at once, with no recycling, so a long adapter keeps all its views
        // in memory.
        if (adapter != null && getChildCount() == 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
            }
        }
        int height = 0;
        // Children are measured with no width limit so each takes its natural width, and the row
        // may be far wider than the view.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(unspecified, 0, lp.width), getChildMeasureSpec(heightSpec, 0, lp.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Height is the tallest child, resolved against the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutChildren();
    }

    /** Places the children left to right, shifted by the scroll offset. */
    private void layoutChildren() {
        // Example: children 100 and 150 px wide with offset 30 are placed at -30..70 and 70..220,
        // giving contentWidth 250.
        int x = -(int) offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x + (int) offset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Children never see touches, so items cannot handle their own clicks; taps reach
        // listeners only through performItemClick.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises offset. The upper clamp is the overflow, e.g. 250
                // - 200 = 50. When content is narrower than the view that bound is negative, and
                // max pins offset to 0.
                offset = Math.max(0, Math.min(offset + lastX - x, contentWidth - getWidth()));
                layoutChildren();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A tap is decided from the press point to the release point, so a drag that
                // returns near its start still counts as a tap.
                if (Math.abs(x - downX) < touchSlop) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()) {
                            // Child index equals adapter position because children were added in
                            // adapter order.
                            performItemClick(child, i, adapter.getItemId(i));
                        }
                    }
                }
                break;
        }
        // Updated after every event, DOWN included, so the first MOVE measures from the press
        // point.
        lastX = x;
        return true;
    }
}
