package unnamed;

import com.ixlero.photo.editor.PIPCameraNew.R;

/**
 * Drawable ids of the frames (frame, mask and hint per frame) and of the effect filters.
 */
public class FrameData {
    public static final int[] frameThumbs = {
            R.drawable.frame_thumb1, R.drawable.frame_thumb2, R.drawable.frame_thumb3
    };
    /**
     * Three entries per frame, in the order of frameThumbs; FrameAdapter finds a frame's group at
     * position * 3.
     */
    public static final int[] frameResources = {
            R.drawable.f1, R.drawable.ff1, R.drawable.fs1, R.drawable.f2, R.drawable.ff2, R.drawable.fs2,
            R.drawable.f3, R.drawable.ff3, R.drawable.fs3
    };
    public static final int[] effectThumbs = {
            R.drawable.effect_thumb0, R.drawable.effect_thumb1, R.drawable.effect_thumb2, R.drawable.effect_thumb3
    };
    /**
     * Parallel to effectThumbs; 0 marks the first thumbnail as no filter.
     */
    public static final int[] effectIds = {
            0, R.drawable.filter1, R.drawable.filter2, R.drawable.filter3
    };
}
