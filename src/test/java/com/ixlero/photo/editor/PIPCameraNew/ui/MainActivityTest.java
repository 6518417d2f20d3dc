/*
 * Each test starts MainActivity through Robolectric and drives it by clicks and by delivering
 * activity results. start drops whatever the activity launched during setup. choose opens the
 * picture-source dialog, clicks one option and returns the activity that option started for
 * result. opensCrop feeds a result back, then checks that the crop screen it opens names the
 * expected file and can load it. Request codes seen here are 906 for the camera, 908 for the
 * gallery and 20 for My Creation.
 */
package com.ixlero.photo.editor.PIPCameraNew.ui;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixlero.photo.editor.PIPCameraNew.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import unnamed.InternalStorageProvider;

/** Home screen: permissions, camera, gallery, My Creation and the no-ad branch. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        ShareActivityTest.clearFileProvider();
    }

    MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this, intents started during setup would be returned ahead of the one a click
        // starts.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    IntentForResult choose(MainActivity a, int id) {
        a.findViewById(R.id.start).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.app_pip), ((TextView) d.findViewById(R.id.txt_title)).getText().toString());
        d.findViewById(id).performClick();
        assertFalse(d.isShowing());
        // Null if the option started nothing.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    void opensCrop(MainActivity a, IntentForResult r, Intent data, File f) {
        // Delivers onActivityResult for the intent r recorded, with the given result code and
        // data.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        Intent c = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity1.class.getName(), c.getComponent().getClassName());
        assertEquals(f.getAbsolutePath(), c.getStringExtra("image-path"));
        // Building CropActivity1 from that same intent shows that the named file decodes into a
        // bitmap.
        assertNotNull(Robolectric.buildActivity(CropActivity1.class, c).setup().get().cropView.getImageBitmap());
    }

    @Test
    public void asksPermissionsAndToasts() {
        MainActivity a = start();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, r.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, r.requestedPermissions);
        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED. Only the all-granted pair gives
        // "Permission Granted."; one denial or an empty result array gives the denied toast.
        int[][] res = {{0, 0}, {0, -1}, {-1, 0}, {}};
        for (int i = 0; i < 4; i++) {
            a.onRequestPermissionsResult(1, r.requestedPermissions, res[i]);
            assertEquals(i == 0 ? "Permission Granted." : "Permission Denied.", ShadowToast.getTextOfLatestToast());
        }
        // Once all are granted, a fresh start requests nothing, so it has no last request.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void cameraPhotoOpensCropWithoutAd() throws Exception {
        // With k = 0 the photo goes to mounted external storage. With k = 1 storage is unmounted,
        // so the app's files directory and InternalStorageProvider's URI are used instead.
        String[] state = {Environment.MEDIA_MOUNTED, Environment.MEDIA_UNMOUNTED};
        for (int k = 0; k < 2; k++) {
            ShadowEnvironment.setExternalStorageState(state[k]);
            MainActivity a = start();
            // The bottom bar shows and no native ad view is added to its container.
            assertEquals(View.VISIBLE, a.findViewById(R.id.bottom).getVisibility());
            assertEquals(0, ((ViewGroup) a.findViewById(R.id.native_ad_container)).getChildCount());
            IntentForResult r = choose(a, R.id.img_camera);
            assertEquals(906, r.requestCode);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
            Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File f = k == 0 ? new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg")
                    : new File(app.getFilesDir(), "temp_photo.jpg");
            assertEquals(k == 0 ? "content://com.ixlero.photo.editor.PIPCameraNew.my.package.name.provider/external/temp_photo.jpg"
                    : InternalStorageProvider.CONTENT_URI.toString(), out.toString());
            byte[] jpg = CropActivityTest.img(400, 300, Bitmap.CompressFormat.JPEG);
            // Writing to the output URI, as a camera app would, must land byte for byte in f,
            // which shows the URI maps to that file.
            try (OutputStream o = app.getContentResolver().openOutputStream(out)) {
                o.write(jpg);
            }
            assertArrayEquals(jpg, Files.readAllBytes(f.toPath()));
            // The camera result carries no data intent; the crop screen is opened on f itself.
            opensCrop(a, r, null, f);
        }
    }

    @Test
    public void galleryPickIsCopiedAndCropped() throws Exception {
        MainActivity a = start();
        IntentForResult r = choose(a, R.id.img_gallery);
        assertEquals(908, r.requestCode);
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        assertEquals("image/*", r.intent.getType());
        // A cancelled pick and a pick naming a file that does not exist both start nothing.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/x.jpg"))));
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        File f = new File(app.getCacheDir(), "p.jpg");
        Files.write(f.toPath(), CropActivityTest.img(300, 400, Bitmap.CompressFormat.JPEG));
        // The picked file is copied to tempPhotoFile, and the crop screen gets the copy's path,
        // not the original's.
        opensCrop(a, r, new Intent().setData(Uri.fromFile(f)), a.tempPhotoFile);
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(a.tempPhotoFile.toPath()));
    }

    @Test
    public void myCreationListsSavedPngs() throws Exception {
        MainActivity a = start();
        a.findViewById(R.id.mycreation).performClick();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(20, r.requestCode);
        assertEquals(0, grid(r.intent).getCount());
        // MyCreationActivity lists this directory on external storage.
        File d = new File(Environment.getExternalStorageDirectory(), "PIP Camera");
        d.mkdirs();
        for (int i = 0; i < 3; i++) {
            // 0.png and 1.png count while 2.txt is skipped, which leaves 2 items.
            File f = new File(d, i + (i < 2 ? ".png" : ".txt"));
            Files.write(f.toPath(), CropActivityTest.img(20 + 20 * i, 20, Bitmap.CompressFormat.PNG));
            // Widths are 20, 40 and 60 and modification times rise with i, so the newest PNG,
            // 1.png at 40 px wide, must come first.
            f.setLastModified(1000000L * (i + 1));
        }
        ListAdapter g = grid(r.intent);
        assertEquals(2, g.getCount());
        ImageView v = (ImageView) g.getView(0, null, null);
        assertEquals(40, ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth());
    }

    ListAdapter grid(Intent i) {
        // A new MyCreationActivity is built from MainActivity's intent on each call, so the
        // listing reflects files written since the previous call.
        MyCreationActivity m = Robolectric.buildActivity(MyCreationActivity.class, i).setup().get();
        return ((GridView) m.findViewById(R.id.grid_creation)).getAdapter();
    }
}
