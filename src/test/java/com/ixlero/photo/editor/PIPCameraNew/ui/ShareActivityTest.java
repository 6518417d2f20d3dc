/*
 * Robolectric test of the share screen: it writes a 40 x 20 PNG into the "PIP Camera" folder of
 * external storage, sets the shared saved-image path to it, then starts ShareActivity and checks
 * the shown bitmap and the intent the share button fires.
 */
package com.ixlero.photo.editor.PIPCameraNew.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.ixlero.photo.editor.PIPCameraNew.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import unnamed.AppState;

/** Share screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @Before
    public void reset() throws Exception {
        // Each test starts with no saved path and an empty FileProvider cache, so nothing carries
        // over from an earlier test.
        AppState.savedImagePath = null;
        clearFileProvider();
    }

    /**
     * FileProvider keeps path strategies per authority in the private static map sCache. Clearing
     * it by reflection stops one built in an earlier test from being reused.
     */
    static void clearFileProvider() throws Exception {
        Field f = FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    @Test
    public void showsAndSendsSavedPng() throws Exception {
        File d = new File(Environment.getExternalStorageDirectory(), "PIP Camera");
        d.mkdirs();
        File f = new File(d, "20240101_120000.png");
        Files.write(f.toPath(), CropActivityTest.img(40, 20, Bitmap.CompressFormat.PNG));
        AppState.savedImagePath = f.getPath();
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_share)).getDrawable()).getBitmap();
        // Red at x=5 and blue at x=35 together show that the image was loaded, not just some
        // single colour.
        assertEquals(CropActivityTest.RED, b.getPixel(5, 10));
        assertEquals(CropActivityTest.BLUE, b.getPixel(35, 10));
        a.findViewById(R.id.btn_share).performClick();
        // The click must start a chooser that wraps the real ACTION_SEND intent.
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertEquals("image/png", s.getType());
        assertTrue((s.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri u = s.getParcelableExtra(Intent.EXTRA_STREAM);
        // The storage root is mapped under the name "external", and the space in the folder name
        // is encoded as %20.
        assertEquals("content://com.ixlero.photo.editor.PIPCameraNew.my.package.name.provider/external/PIP%20Camera/20240101_120000.png", u.toString());
        // Reading back through the resolver shows that the URI opens the written file.
        try (InputStream in = a.getContentResolver().openInputStream(u)) {
            assertEquals(CropActivityTest.BLUE, BitmapFactory.decodeStream(in).getPixel(35, 10));
        }
    }
}
