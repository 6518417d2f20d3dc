/*
 * Adapter that shows the same short sample text in each font, loading the typeface from the asset
 * path given for that position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A short text sample drawn in each asset font; the items are the font file names.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fonts;

    public FontAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the asset path string, not a Typeface.
        return fonts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView keeps its padding, size and sample text, so only the typeface is
        // changed below.
        TextView view = (TextView) convertView;
        if (view == null) {
            // 8 dp in pixels, used on all four sides.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            view = new TextView(context);
            view.setPadding(pad, pad, pad, pad);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            view.setText("Abc");
        }
        // A new Typeface is loaded from assets on every call, including for recycled views; each
        // entry must be a valid asset path.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        return view;
    }
}
