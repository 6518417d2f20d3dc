/*
 * Adapter for square grid cells, each showing the drawable whose resource id is at that position
 * in the list.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid cells that each show one drawable from a list of resource ids.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> ids;

    public StickerAdapter(Context context, ArrayList<Integer> ids) {
        this.context = context;
        this.ids = ids;
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Object getItem(int position) {
        return ids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            // 80 dp in pixels, e.g. 240 px at density 3.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            view = new ImageView(context);
            // Grid parents expect AbsListView.LayoutParams. A recycled cell keeps this size, so
            // only its image changes.
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        // Unboxes the id, so a null entry in the list throws.
        view.setImageResource(ids.get(position).intValue());
        return view;
    }
}
