package unnamed;

/**
 * Values shared between screens: the sticker category, the effect target and the last saved image.
 */
public class AppState {
    /**
     * Static, so the values are lost when the process restarts.
     */
    public static int stickerCategory;
    public static int effectTarget;
    public static String savedImagePath;
}
