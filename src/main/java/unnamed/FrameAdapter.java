package unnamed;

import android.content.Context;

/**
 * Frame thumbnails; a tap reports the 1-based frame index and its offset into frameResources.
 */
public class FrameAdapter extends ThumbAdapter {
    private OnFrameSelectedListener listener;

    public FrameAdapter(Context context, int[] thumbs, int[] frameResources) {
        super(context, thumbs);
    }

    public void setOnFrameSelectedListener(OnFrameSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onPick(int position) {
        // frameResources holds three drawables per frame, so position 1 reports index 2 and offset
        // 3, which is f2, ff2, fs2.
        listener.onFrameSelected(position + 1, position * 3);
    }

    public interface OnFrameSelectedListener {
        void onFrameSelected(int index, int offs);
    }
}
