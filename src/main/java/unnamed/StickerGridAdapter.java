package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * Sticker grid of one emoji category.
 */
public class StickerGridAdapter extends StickerAdapter {
    /**
     * Adds nothing; behaves exactly like StickerAdapter.
     */
    public StickerGridAdapter(Context context, ArrayList<Integer> ids) {
        super(context, ids);
    }
}
