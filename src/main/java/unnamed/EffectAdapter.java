/*
 * Passes a thumbnail pick to the listener as its position and the matching entry of effectIds.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Effect thumbnails; a tap reports the position and its filter drawable id (0 for no filter).
 */
public class EffectAdapter extends ThumbAdapter {
    private final int[] effectIds;
    private OnEffectSelectedListener listener;

    /**
     * effectIds is indexed by thumbnail position, so it needs at least as many entries as thumbs.
     */
    public EffectAdapter(Context context, int[] thumbs, int[] effectIds, Bitmap source) {
        super(context, thumbs);
        this.effectIds = effectIds;
    }

    public void setOnEffectSelectedListener(OnEffectSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onPick(int position) {
        // The listener is called without a null check, so it must be set before any pick.
        listener.onEffectSelected(position, effectIds[position]);
    }

    public interface OnEffectSelectedListener {
        void onEffectSelected(int index, int filterId);
    }
}
