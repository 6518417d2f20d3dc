/*
 * Adapter that draws each list entry as a square view filled with that colour.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Square colour swatches, one per Integer colour in the list.
 */
public class ColorAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A raw list; every element must be an Integer colour, or the cast in getView throws
     * ClassCastException.
     */
    private final ArrayList colors;

    public ColorAdapter(Context context, ArrayList colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // 40 dp in pixels, e.g. 80 px at density 2.
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            view = new View(context);
            // Set only when the view is created; a recycled view keeps its size and only its
            // colour changes.
            view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        }
        view.setBackgroundColor((Integer) colors.get(position));
        return view;
    }
}
