package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Background blur: three box-blur passes each way (close to a Gaussian), run on a downscaled copy
 * when the radius is large.
 */
public class BlurUtil {
    /**
     * Returns a new bitmap of the same size; radius 0 to 100 maps to 0 to 5% of the longer side.
     */
    public static Bitmap blur(Context context, Bitmap src, float radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        // E.g. radius 50 on a 2000 px longer side gives 50 px; radius 100 gives 100 px, which is
        // 5%.
        float px = radius * Math.max(w, h) / 2000f;
        // Blurring at 1/k size with radius px/k costs far less and looks the same once scaled up.
        float k = Math.max(1f, px / 4f);
        // k keeps the working radius near 4: px 50 gives k 12.5 and r 4. Below px 0.5, r is 0 and
        // an unblurred copy is returned.
        int r = Math.round(px / k);
        if (r < 1) {
            return src.copy(Bitmap.Config.ARGB_8888, true);
        }
        int sw = Math.max(1, Math.round(w / k));
        int sh = Math.max(1, Math.round(h / k));
        int[] a = new int[sw * sh];
        int[] b = new int[sw * sh];
        Bitmap.createScaledBitmap(src, sw, sh, true).getPixels(a, 0, sw, 0, 0, sw, sh);
        // Each call transposes, so the second pass blurs the original columns and leaves a upright
        // again.
        for (int i = 0; i < 3; i++) {
            boxRows(a, b, sw, sh, r);
            boxRows(b, a, sh, sw, r);
        }
        return Bitmap.createScaledBitmap(Bitmap.createBitmap(a, sw, sh, Bitmap.Config.ARGB_8888), w, h, true);
    }

    /**
     * Sliding-window box blur of each row of in (w x h), written transposed into out (h x w).
     */
    private static void boxRows(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                // Indexes outside the row repeat the edge pixel.
                int c = in[row + Math.min(Math.max(i, 0), w - 1)];
                // The unsigned shift keeps the alpha in the top byte from turning negative.
                sa += c >>> 24;
                sr += (c >> 16) & 255;
                sg += (c >> 8) & 255;
                sb += c & 255;
            }
            for (int x = 0; x < w; x++) {
                // Adding r before dividing rounds to the nearest value.
                out[x * h + y] = (sa + r) / div << 24 | (sr + r) / div << 16 | (sg + r) / div << 8 | (sb + r) / div;
                int add = in[row + Math.min(x + r + 1, w - 1)];
                int sub = in[row + Math.max(x - r, 0)];
                sa += (add >>> 24) - (sub >>> 24);
                sr += ((add >> 16) & 255) - ((sub >> 16) & 255);
                sg += ((add >> 8) & 255) - ((sub >> 8) & 255);
                sb += (add & 255) - (sub & 255);
            }
        }
    }
}
