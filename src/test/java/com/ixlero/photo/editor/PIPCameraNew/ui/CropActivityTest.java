/*
 * Checks CropActivity1 through its own buttons, using a generated image whose left half is red and
 * right half blue. The crop result is read from the static CropActivity1.croppedBitmap, and each
 * successful Done must queue a PipActivity start. Expected sizes are written in terms of the
 * screen width and height that Robolectric reports.
 */
package com.ixlero.photo.editor.PIPCameraNew.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.ixlero.photo.editor.PIPCameraNew.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** Crop screen. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // croppedBitmap is static, so it is cleared before each test; a value left by an earlier
        // test cannot then pass an assertion.
        CropActivity1.croppedBitmap = null;
    }

    /**
     * clipRect limits drawColor to x below w / 2, so for 400 x 200 columns 0 to 199 are red and
     * 200 to 399 blue. Quality 90 matters only for JPEG, which may soften the colour edge.
     */
    static byte[] img(int w, int h, Bitmap.CompressFormat f) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(BLUE);
        Canvas c = new Canvas(b);
        c.clipRect(0, 0, w / 2, h);
        c.drawColor(RED);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        b.compress(f, 90, o);
        return o.toByteArray();
    }

    /**
     * With image true, writes a 400 x 200 PNG to the cache directory and passes its path as the
     * "image-path" extra; otherwise the intent carries no image.
     */
    CropActivity1 open(boolean image) throws Exception {
        Intent i = new Intent(app, CropActivity1.class);
        if (image) {
            File f = new File(app.getCacheDir(), "s.png");
            Files.write(f.toPath(), img(400, 200, Bitmap.CompressFormat.PNG));
            i.putExtra("image-path", f.getPath());
        }
        return Robolectric.buildActivity(CropActivity1.class, i).setup().get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    void startedPip() {
        // getNextStartedActivity removes the intent it returns, so each call checks one new start.
        assertEquals(PipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fitsRatiosHighlightAndDoneCrops() throws Exception {
        CropActivity1 a = open(true);
        int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
        Bitmap s = a.cropView.getImageBitmap();
        // The 2:1 source scaled to the screen's width keeps its ratio, so its height is w / 2.
        assertEquals(w, s.getWidth());
        assertEquals(w / 2, s.getHeight());
        // A bitmap smaller than the screen is scaled up, not left at 40 x 20.
        s = a.fitBitmapToScreen(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        assertEquals(w, s.getWidth());
        // A 1:10 bitmap is bounded by height instead: height h, width h / 10.
        s = a.fitBitmapToScreen(Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888));
        assertEquals(h, s.getHeight());
        assertEquals(h / 10, s.getWidth());
        int[] opt = {R.id.lll_free, R.id.lll_Original, R.id.lll_1_1, R.id.lll_3_4, R.id.lll_4_3, R.id.lll_4_6,
                R.id.lll_6_4, R.id.lll_9_16, R.id.lll_16_9};
        int[] icon = {R.id.ll_free, R.id.ll_Original, R.id.ll_1_1, R.id.ll_3_4, R.id.ll_4_3, R.id.ll_4_6,
                R.id.ll_6_4, R.id.ll_9_16, R.id.ll_16_9};
        // Width-to-height ratios in the same order as opt. Free and Original both expect 2 because
        // an untouched free crop covers the whole 2:1 image. The tolerance of .02 allows for
        // rounding to whole pixels.
        float[] ratio = {2, 2, 1, .75f, 4 / 3f, 4 / 6f, 1.5f, 9 / 16f, 16 / 9f};
        for (int i = 0; i < 9; i++) {
            click(a, opt[i]);
            for (int j = 0; j < 9; j++) {
                // A highlighted icon is one with a colour filter, and only the icon of the clicked
                // option may have one.
                assertEquals(i == j, ((ImageView) a.findViewById(icon[j])).getColorFilter() != null);
            }
            click(a, R.id.buttonDone);
            Bitmap c = CropActivity1.croppedBitmap;
            assertEquals(ratio[i], c.getWidth() / (float) c.getHeight(), .02f);
            startedPip();
            // The activity keeps taking clicks after finish is requested, so all nine ratios run
            // on one instance.
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void rotateCancelAndMissingImage() throws Exception {
        for (int k = 0; k < 2; k++) {
            CropActivity1 a = open(true);
            // k = 0 rotates right, k = 1 rotates left.
            click(a, k == 0 ? R.id.buttonRotateRight : R.id.buttonRotateLeft);
            click(a, R.id.buttonDone);
            Bitmap c = CropActivity1.croppedBitmap;
            int w = a.getResources().getDisplayMetrics().widthPixels;
            // A quarter turn of the w by w / 2 image gives w / 2 by w.
            assertEquals(w / 2, c.getWidth());
            assertEquals(w, c.getHeight());
            // Rotating right carries the red left half to the top and blue to the bottom, and
            // rotating left does the reverse. Column w / 4 is the middle of the rotated width;
            // rows 5 and w - 5 sit just inside the top and bottom.
            assertEquals(k == 0 ? RED : BLUE, c.getPixel(w / 4, 5));
            assertEquals(k == 0 ? BLUE : RED, c.getPixel(w / 4, w - 5));
            startedPip();
        }
        CropActivity1 a = open(true);
        click(a, R.id.buttonCancel);
        assertTrue(a.isFinishing());
        // Cancel finishes without starting PipActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Cleared so the null check after Done concerns only the run without an image.
        CropActivity1.croppedBitmap = null;
        a = open(false);
        // With no "image-path" extra the crop view stays empty, and Done then neither crops,
        // finishes nor starts anything.
        assertNull(a.cropView.getImageBitmap());
        click(a, R.id.buttonDone);
        assertNull(CropActivity1.croppedBitmap);
        assertFalse(a.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
