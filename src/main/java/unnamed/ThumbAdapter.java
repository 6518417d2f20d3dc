/*
 * Shows an array of drawable resources as fixed-size square image cells built in code, with no
 * layout file. Subclasses supply onPick. Each Holder registers itself as its cell's click listener
 * and passes on the adapter position it has at the moment of the tap.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Horizontal list of square thumbnails; a tap calls onPick with the item's position.
 */
abstract class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.Holder> {
    private final Context context;
    /**
     * Drawable resource ids, one per item; the item count is the array's length and binding shows
     * thumbs[position].
     */
    private final int[] thumbs;

    ThumbAdapter(Context context, int[] thumbs) {
        this.context = context;
        this.thumbs = thumbs;
    }

    abstract void onPick(int position);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts dp to pixels: at density 2 a cell is 144 px square with 8 px margins, so each
        // item takes 160 px along the list.
        float dp = context.getResources().getDisplayMetrics().density;
        ImageView view = new ImageView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) (72 * dp), (int) (72 * dp));
        params.setMargins((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
        view.setLayoutParams(params);
        // CENTER_CROP fills the square and crops the longer side of a non-square thumbnail.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(thumbs[position]);
    }

    @Override
    public int getItemCount() {
        return thumbs.length;
    }

    /**
     * Inner rather than static, so the listener can reach the enclosing adapter's onPick.
     */
    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Holder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the holder is no longer
            // bound to a position, and that value reaches onPick unchanged.
            onPick(getAdapterPosition());
        }
    }
}
