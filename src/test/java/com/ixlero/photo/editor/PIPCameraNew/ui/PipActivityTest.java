/*
 * Builds PipActivity over a 200 x 200 bitmap with red, green, blue and yellow quadrants, handed
 * over through CropActivity1.croppedBitmap. The static stickers and AppState fields, which outlive
 * any one activity, are reset first. Tests act only through views: clicks, picks in the res_vault
 * list, dialog grid items, touch sequences and seek-bar releases, and each helper idles the main
 * looper afterwards so posted work has run. Results are read from ImageView bitmaps, or from views
 * rendered into bitmaps and sampled pixel by pixel, with corner locating a freshly added sticker
 * and step measuring blur.
 */
package com.ixlero.photo.editor.PIPCameraNew.ui;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlero.photo.editor.PIPCameraNew.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import unnamed.AppState;
import unnamed.BitmapStickerView;
import unnamed.EffectAdapter;
import unnamed.FrameAdapter;
import unnamed.TextEditDialog;
import unnamed.TextStickerView;

/** The editor run through PipActivity's own views, then the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PipActivityTest {
    ActivityController<PipActivity> ac;
    PipActivity a;
    Bitmap src;

    @Before
    public void setUp() {
        src = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        int[] q = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        Paint p = new Paint();
        // Quadrant i starts at x = (i % 2) * 100 and y = (i / 2) * 100: red top-left, green
        // top-right, blue bottom-left, yellow bottom-right.
        for (int i = 0; i < 4; i++) {
            p.setColor(q[i]);
            new Canvas(src).drawRect(i % 2 * 100, i / 2 * 100, i % 2 * 100 + 100, i / 2 * 100 + 100, p);
        }
        // PipActivity takes this very object as its foreground image, as the first test checks
        // with assertSame.
        CropActivity1.croppedBitmap = src;
        // Cleared because these fields are static and would otherwise carry over from the previous
        // test.
        PipActivity.textSticker = null;
        PipActivity.imageSticker = null;
        AppState.effectTarget = AppState.stickerCategory = 0;
        AppState.savedImagePath = null;
        ac = Robolectric.buildActivity(PipActivity.class).setup();
        a = ac.get();
        // Lets work posted during setup finish before any test reads the views.
        idle();
    }

    static void idle() {
        // Advances the paused main looper's clock by one second, running every task posted or
        // delayed within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    void click(int id) {
        v(id).performClick();
        idle();
    }

    static Bitmap bmp(int id, PipActivity a) {
        // Assumes the ImageView holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    Bitmap bmp(int id) {
        return bmp(id, a);
    }

    static Bitmap draw(View v) {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static int res(Drawable d) {
        // Robolectric records the resource a drawable was loaded from, so backgrounds can be
        // compared with R.drawable ids.
        return shadowOf(d).getCreatedFromResId();
    }

    void pick(int pos) {
        ((RecyclerView) v(R.id.res_vault)).findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
    }

    static void touch(View v, int action, float x, float y) {
        // Down and event times of 0 and no meta state; x and y are in v's own coordinates.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // obtain takes events from a shared pool, so each one is returned after dispatch.
        e.recycle();
    }

    static void drag(View v, float x, float y, float dx, float dy) {
        // One move step between down and up, so that step carries the whole dx, dy offset.
        touch(v, ACTION_DOWN, x, y);
        touch(v, ACTION_MOVE, x + dx, y + dy);
        touch(v, ACTION_UP, x + dx, y + dy);
        idle();
    }

    /** Red-channel step across the red/green edge of row 50: 255 unblurred, smaller when smoother. */
    static int step(Bitmap b) {
        // Row 50 lies in the top quadrants: x = 90 has red 255 and x = 110, in the green quadrant,
        // has red 0, so an unblurred bitmap gives 255 - 0.
        return Color.red(b.getPixel(90, 50)) - Color.red(b.getPixel(110, 50));
    }

    /** Releases the seek bar at its left (0) or right (100) end, as a finger would. */
    static void release(SeekBar s, boolean right) {
        // The bar's full width maps to its maximum and 0 to its minimum; an up event at the same
        // spot ends the touch.
        float x = right ? s.getWidth() : 0;
        touch(s, ACTION_DOWN, x, s.getHeight() / 2f);
        touch(s, ACTION_UP, x, s.getHeight() / 2f);
        idle();
    }

    Dialog pickSticker(int button, int pos) {
        click(button);
        Dialog d = ShadowDialog.getLatestDialog();
        GridView g = d.findViewById(R.id.gridStickerList);
        // The child at pos must be on screen, and pos also serves as the item id.
        g.performItemClick(g.getChildAt(pos), pos, pos);
        idle();
        return d;
    }

    /** Emoji stickers are square; the speech bubbles of the Text grid are 640 x 480. */
    static final float SQUARE = 1, BUBBLE = 0.75f;

    /**
     * Top-left corner of a sticker bitmap with the given height-to-width ratio, placed centred at
     * half the view's width.
     */
    static float[] corner(View s, float ratio) {
        // The sticker bitmap is drawn half the view's width wide and centred, so it starts at W /
        // 4 across and its height, W / 2 * ratio, is centred vertically. Example, a 480 x 800
        // view: a square at (120, 280), a bubble 180 high at (120, 310).
        return new float[]{s.getWidth() / 4f, (s.getHeight() - s.getWidth() / 2f * ratio) / 2};
    }

    static void tap(View v, float x, float y) {
        touch(v, ACTION_DOWN, x, y);
        touch(v, ACTION_UP, x, y);
        idle();
    }

    File save() {
        shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Grants the storage permission and runs async tasks inline, so the PNG exists by the time
        // click returns; the path is read from AppState.savedImagePath, which the save sets.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(R.id.btn_save);
        return new File(AppState.savedImagePath);
    }

    static int count(Bitmap b, int color, int x0, int x1) {
        // Counts matching pixels over every row, in columns from x0 up to but not including x1.
        int n = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                n += b.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Default state: the cropped bitmap is the foreground itself and the background is blurred.
     * Frame f1's mask is transparent at 15% of the pip view but shows the red and yellow quadrants
     * at 40% and 60%.
     */
    @Test
    public void cropInMaskedFrameOverBlurAndFrameList() {
        assertSame(src, bmp(R.id.img_main));
        assertTrue(step(bmp(R.id.img_bg)) < 255);
        View pip = v(R.id.pip_frame);
        Bitmap m = draw(pip);
        int w = m.getWidth(), h = m.getHeight();
        assertEquals(0, Color.alpha(m.getPixel(w * 15 / 100, h * 15 / 100)));
        assertEquals(Color.RED, m.getPixel(w * 40 / 100, h * 40 / 100));
        assertEquals(Color.YELLOW, m.getPixel(w * 60 / 100, h * 60 / 100));
        ImageView frame = v(R.id.frame_image), hint = v(R.id.img_hint);
        assertEquals(R.drawable.f1, res(frame.getBackground()));
        assertEquals(R.drawable.fs1, res(hint.getBackground()));
        assertTrue(((RecyclerView) v(R.id.res_vault)).getAdapter() instanceof FrameAdapter);
        View pl = v(R.id.pip_frame_layout);
        // Moves, scales and rotates the frame layout so the checks after the pick can show that
        // choosing a frame resets all five to identity.
        pl.setX(40);
        pl.setY(30);
        pl.setScaleX(2);
        pl.setScaleY(2);
        pl.setRotation(45);
        pick(1);
        assertEquals(R.drawable.f2, res(frame.getBackground()));
        assertEquals(R.drawable.fs2, res(hint.getBackground()));
        // Frame f2's mask is opaque at the spot f1 left transparent.
        assertEquals(Color.RED, draw(pip).getPixel(w * 15 / 100, h * 15 / 100));
        assertEquals(0, pl.getX(), 0);
        assertEquals(0, pl.getY(), 0);
        assertEquals(1, pl.getScaleX(), 0);
        assertEquals(1, pl.getScaleY(), 0);
        assertEquals(0, pl.getRotation(), 0);
    }

    @Test
    public void effectsOnForegroundBackgroundBothAndRestore() {
        click(R.id.btn_effect);
        assertEquals(VISIBLE, v(R.id.cardview1).getVisibility());
        assertTrue(((RecyclerView) v(R.id.res_vault)).getAdapter() instanceof EffectAdapter);
        // effectTarget is 100 for the foreground, 200 for the background and 300 for both; each
        // pick changes only the images in the current target.
        assertEquals(100, AppState.effectTarget);
        Bitmap bg = bmp(R.id.img_bg);
        pick(1);
        Bitmap fg = bmp(R.id.img_main);
        assertFalse(fg.sameAs(src));
        assertTrue(bmp(R.id.img_bg).sameAs(bg));
        click(R.id.radio_background);
        assertEquals(200, AppState.effectTarget);
        pick(2);
        assertTrue(bmp(R.id.img_main).sameAs(fg));
        assertFalse(bmp(R.id.img_bg).sameAs(bg));
        click(R.id.radio_both);
        assertEquals(300, AppState.effectTarget);
        Bitmap bg2 = bmp(R.id.img_bg);
        pick(3);
        assertFalse(bmp(R.id.img_main).sameAs(fg));
        assertFalse(bmp(R.id.img_main).sameAs(src));
        assertFalse(bmp(R.id.img_bg).sameAs(bg2));
        // Effect 0 restores both images to their state before any effect: src and the first
        // background.
        pick(0);
        assertTrue(bmp(R.id.img_main).sameAs(src));
        assertTrue(bmp(R.id.img_bg).sameAs(bg));
        click(R.id.radio_foreground);
        assertEquals(100, AppState.effectTarget);
    }

    @Test
    public void blurSeekBarAndMoveModes() {
        // res_vault starts with the frame list, so this picks frame 2, whose hint is fs2.
        pick(1);
        click(R.id.btn_bg);
        SeekBar sb = v(R.id.seekbar);
        assertEquals(VISIBLE, sb.getVisibility());
        assertEquals(VISIBLE, v(R.id.radio3).getVisibility());
        int s50 = step(bmp(R.id.img_bg));
        // Releasing at the left end sets progress 0, which leaves the background identical to src;
        // the right end, 100, blurs more than the starting level.
        release(sb, false);
        assertEquals(0, sb.getProgress());
        assertTrue(bmp(R.id.img_bg).sameAs(src));
        release(sb, true);
        assertEquals(100, sb.getProgress());
        assertTrue(s50 < 255 && step(bmp(R.id.img_bg)) < s50);
        // Each move mode is chosen by a radio. radio_frame moves the frame layout and shows hint
        // h1, bg_image moves the background with no hint, and radio_image moves the foreground
        // with hint fs2. Dragging every layer by 20 px in each mode must shift only that mode's
        // layer.
        View[] layers = {v(R.id.img_main), v(R.id.pip_frame_layout), v(R.id.img_bg)};
        int[] radios = {R.id.radio_frame, R.id.bg_image, R.id.radio_image};
        int[] hints = {R.drawable.h1, 0, R.drawable.fs2};
        int[] moving = {1, 2, 0};
        ImageView hint = v(R.id.img_hint);
        for (int i = 0; i < 3; i++) {
            click(radios[i]);
            assertEquals(hints[i] == 0 ? GONE : VISIBLE, hint.getVisibility());
            if (hints[i] != 0) {
                assertEquals(hints[i], res(hint.getBackground()));
            }
            for (int j = 0; j < 3; j++) {
                float x = layers[j].getX();
                drag(layers[j], 10, 10, 20, 5);
                assertEquals("mode " + i + " layer " + j, j == moving[i] ? x + 20 : x, layers[j].getX(), 0.01);
            }
        }
    }

    @Test
    public void emojiStickers() {
        click(R.id.btn_smiley);
        assertEquals(VISIBLE, v(R.id.sticklay).getVisibility());
        int[] buttons = {R.id.ivemoji1, R.id.ivemoji2, R.id.ivemoji3, R.id.ivemoji4};
        // Sticker counts per emoji category, in button order.
        int[] sizes = {17, 21, 20, 20};
        for (int i = 0; i < 4; i++) {
            click(buttons[i]);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals(sizes[i], ((GridView) d.findViewById(R.id.gridStickerList)).getCount());
            d.dismiss();
        }
        ViewGroup f = v(R.id.main_frame);
        int n = f.getChildCount();
        assertFalse(pickSticker(R.id.ivemoji1, 0).isShowing());
        // A picked sticker is appended as the last child of main_frame.
        View s = f.getChildAt(n);
        assertTrue(s instanceof BitmapStickerView);
        assertSame(s, PipActivity.imageSticker);
        float[] c = corner(s, SQUARE);
        assertEquals(Color.RED, draw(s).getPixel((int) c[0] + 3, (int) c[1] + 3));
        // Dragging from the view's centre moves the selected sticker by (40, 30), so the red pixel
        // by its top-left corner moves with it.
        drag(f, s.getWidth() / 2f, s.getHeight() / 2f, 40, 30);
        assertEquals(Color.RED, draw(s).getPixel((int) c[0] + 43, (int) c[1] + 33));
        // A tap where that corner used to be removes nothing.
        touch(f, ACTION_DOWN, c[0], c[1]);
        touch(f, ACTION_UP, c[0], c[1]);
        assertEquals(n + 1, f.getChildCount());
        // A tap on the moved top-left corner removes the sticker from the frame.
        touch(f, ACTION_DOWN, c[0] + 40, c[1] + 30);
        touch(f, ACTION_UP, c[0] + 40, c[1] + 30);
        assertEquals(n, f.getChildCount());
    }

    @Test
    public void textStickerDialogAndFooter() {
        click(R.id.btn_text);
        Dialog d = ShadowDialog.getLatestDialog();
        // The Text button's grid offers 43 bubbles.
        assertEquals(43, ((GridView) d.findViewById(R.id.gridStickerList)).getCount());
        ViewGroup f = v(R.id.main_frame);
        assertFalse(pickSticker(R.id.btn_text, 0).isShowing());
        View s = f.getChildAt(f.getChildCount() - 1);
        assertTrue(s instanceof TextStickerView);
        assertSame(s, PipActivity.textSticker);
        int w = s.getWidth();
        // Tapping the bubble's centre opens the text dialog and shows the text footer.
        touch(f, ACTION_DOWN, w / 2f, s.getHeight() / 2f);
        touch(f, ACTION_UP, w / 2f, s.getHeight() / 2f);
        idle();
        assertEquals(VISIBLE, v(R.id.footer1).getVisibility());
        Dialog t = ShadowDialog.getLatestDialog();
        assertTrue(t instanceof TextEditDialog && t.isShowing());
        Bitmap before = draw(s);
        ((EditText) t.findViewById(R.id.edit_text)).setText("Hi");
        t.findViewById(R.id.btn_ok).performClick();
        assertFalse(t.isShowing());
        assertFalse(draw(s).sameAs(before));
        click(R.id.size);
        assertEquals(VISIBLE, v(R.id.ll_size).getVisibility());
        before = draw(s);
        ((SeekBar) v(R.id.seek_bright1)).setProgress(60);
        assertFalse(draw(s).sameAs(before));
        click(R.id.color);
        View colors = v(R.id.lltemplete);
        assertEquals(VISIBLE, colors.getVisibility());
        ViewGroup list = v(R.id.templetelist);
        // Touches 2 px inside the seventh swatch; afterwards green pixels appear in the sticker's
        // left half.
        float x = list.getChildAt(6).getLeft() + 2;
        touch(list, ACTION_DOWN, x, 5);
        touch(list, ACTION_UP, x, 5);
        Bitmap b = draw(s);
        assertTrue(count(b, Color.GREEN, 0, w / 2) > 0);
        click(R.id.style);
        assertEquals(VISIBLE, v(R.id.lltemplete1).getVisibility());
        assertEquals(GONE, colors.getVisibility());
        touch(v(R.id.templetelist1), ACTION_DOWN, 5, 5);
        touch(v(R.id.templetelist1), ACTION_UP, 5, 5);
        assertFalse(draw(s).sameAs(b));
        TextView label = v(R.id.txtgrevity);
        // Each gravity click moves the label to the next of Right, Left and Center. With Right all
        // green lies in the right half, with Left all of it lies in the left half, and with Center
        // it falls on both sides of the midpoint.
        String[] labels = {"Right", "Left", "Center"};
        for (int i = 0; i < 3; i++) {
            click(R.id.gravity);
            assertEquals(labels[i], label.getText().toString());
            b = draw(s);
            int left = count(b, Color.GREEN, 0, w / 2), right = count(b, Color.GREEN, w / 2, w);
            assertTrue(labels[i], i == 0 ? left == 0 && right > 0 : i == 1 ? right == 0 && left > 0 : left > 0 && right > 0);
        }
        // The fresh PipActivity is built while the static textSticker still holds the old sticker,
        // yet it must start with the footer hidden.
        ac.pause().stop().destroy();
        a = Robolectric.buildActivity(PipActivity.class).setup().get();
        idle();
        assertEquals("footer of a sticker from the last visit", GONE, v(R.id.footer1).getVisibility());
    }

    @Test
    public void saveAsksPermissionThenWritesPngAndOpensShare() throws Exception {
        // Without the permission, save only requests it with code 5 and writes nothing.
        click(R.id.btn_save);
        File dir = new File(Environment.getExternalStorageDirectory(), "PIP Camera");
        assertFalse(dir.exists() && dir.list().length > 0);
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(5, r.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, r.requestedPermissions);
        // A plain file in place of the directory makes the write fail.
        assertTrue(dir.createNewFile());
        save();
        // After the failed write, the next queued start is still the code 5 permission request,
        // and a toast reports the failure.
        assertEquals("failed write opens no share screen", 5, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertEquals("Unable to save the image.", ShadowToast.getTextOfLatestToast());
        assertTrue(dir.delete());
        // With the directory free again, the save succeeds and the file is handed to the media
        // scanner.
        File png = save();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(png.getPath()));
        assertEquals(dir, png.getParentFile());
        // Named by eight digits, an underscore and six digits.
        assertTrue(png.getName().matches("\\d{8}_\\d{6}\\.png"));
        Bitmap b = BitmapFactory.decodeFile(png.getPath());
        View f = v(R.id.main_frame);
        assertEquals(f.getWidth(), b.getWidth());
        assertEquals(f.getHeight(), b.getHeight());
        // The PNG has main_frame's size and shows the red top-left quadrant at 40% of each side.
        assertEquals(Color.RED, b.getPixel(b.getWidth() * 4 / 10, b.getHeight() * 4 / 10));
        ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), i.intent.getComponent().getClassName());
        // ShareActivity is started for result with request code 1.
        assertEquals(1, i.requestCode);
    }

    @Test
    public void backClosesEditor() {
        click(R.id.btn_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backgroundFilterKeptUnderBlurUntilRestored() {
        click(R.id.btn_effect);
        click(R.id.radio_background);
        pick(1);
        click(R.id.btn_bg);
        // Blur at 0 keeps the background filter: the result differs from src, yet pixels 10 and 99
        // along row 10, both in the red quadrant, stay equal because nothing is blurred.
        release(v(R.id.seekbar), false);
        Bitmap bg = bmp(R.id.img_bg);
        assertFalse(bg.sameAs(src));
        assertEquals(bg.getPixel(10, 10), bg.getPixel(99, 10));
        click(R.id.btn_effect);
        // Effect 0 restores the background, and a later blur at 0 must then leave it equal to src.
        pick(0);
        assertTrue(bmp(R.id.img_bg).sameAs(src));
        click(R.id.btn_bg);
        release(v(R.id.seekbar), false);
        assertTrue("restored background gets its filter back on blur", bmp(R.id.img_bg).sameAs(src));
    }

    @Test
    public void onlySelectedStickerIsEditedAndDrawnOnTop() {
        ViewGroup f = v(R.id.main_frame);
        int n = f.getChildCount();
        click(R.id.btn_smiley);
        // Two emoji stickers are added centred on the same spot: m first, then l, which becomes
        // the selected one.
        pickSticker(R.id.ivemoji1, 0);
        View m = PipActivity.imageSticker;
        pickSticker(R.id.ivemoji2, 0);
        View l = PipActivity.imageSticker;
        float[] c = corner(m, SQUARE);
        int w = m.getWidth(), h = m.getHeight();
        // Dragging from the centre moves only the selected l, 60 px right; m is unselected, so no
        // red shows at its corner.
        drag(f, w / 2f, h / 2f, 60, 0);
        assertSame(l, PipActivity.imageSticker);
        assertNotEquals(Color.RED, draw(m).getPixel((int) c[0] + 3, (int) c[1] + 3));
        // Tapping just inside m's corner, now clear of l, selects m without deleting either
        // sticker, and only m then shows the red corner.
        tap(f, c[0] + 3, c[1] + 3);
        assertEquals(n + 2, f.getChildCount());
        assertSame(m, PipActivity.imageSticker);
        assertEquals(Color.RED, draw(m).getPixel((int) c[0] + 3, (int) c[1] + 3));
        assertNotEquals(Color.RED, draw(l).getPixel((int) c[0] + 63, (int) c[1] + 3));
        // Adding a text sticker takes the selection from m, and the red corner shows on the bubble
        // instead.
        pickSticker(R.id.btn_text, 0);
        assertNotEquals(Color.RED, draw(m).getPixel((int) c[0] + 3, (int) c[1] + 3));
        float[] t = corner(PipActivity.textSticker, BUBBLE);
        assertEquals(Color.RED, draw(PipActivity.textSticker).getPixel((int) t[0] + 3, (int) t[1] + 3));
        // With the text sticker gone, the point (5w / 8, h / 2) lies inside both m and the moved
        // l, so its colour shows which of the two is drawn above.
        f.removeView(PipActivity.textSticker);
        assertEquals("selected sticker on top", 0xFF53901C, draw(f).getPixel(w * 5 / 8, h / 2));
    }

    @Test
    public void textStickerDragIsNoTapAndDialogShowsItsText() {
        ViewGroup f = v(R.id.main_frame);
        Dialog grid = pickSticker(R.id.btn_text, 0);
        View s = PipActivity.textSticker;
        float[] c = corner(s, BUBBLE);
        float x = s.getWidth() / 2f, y = s.getHeight() / 2f;
        // A drag from the bubble's centre moves it 40 px and opens no dialog, so the latest dialog
        // is still the sticker grid.
        drag(f, x, y, 40, 0);
        assertSame(grid, ShadowDialog.getLatestDialog());
        assertEquals(Color.RED, draw(s).getPixel((int) c[0] + 43, (int) c[1] + 3));
        // A tap at the moved centre opens the edit dialog.
        tap(f, x + 40, y);
        Dialog t = ShadowDialog.getLatestDialog();
        assertTrue(t.isShowing());
        ((EditText) t.findViewById(R.id.edit_text)).setText("Yo");
        t.findViewById(R.id.btn_ok).performClick();
        // A second tap reopens the same dialog, still holding the text entered last.
        tap(f, x + 40, y);
        assertTrue(t.isShowing());
        assertEquals("Yo", ((EditText) t.findViewById(R.id.edit_text)).getText().toString());
    }

    /** Pixels where b differs from the bare bubble: {on the bubble, off it}. */
    static int[] textPixels(Bitmap bubble, Bitmap b) {
        // n[0] counts differing pixels where the bare bubble is fully opaque, n[1] all others;
        // text that stays on the bubble leaves n[1] at 0.
        int[] n = new int[2];
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (b.getPixel(x, y) != bubble.getPixel(x, y)) {
                    n[Color.alpha(bubble.getPixel(x, y)) == 255 ? 0 : 1]++;
                }
            }
        }
        return n;
    }

    @Test
    public void textAtDefaultSizeStaysOnBubbleForEachAlignmentAndIsSaved() {
        ViewGroup f = v(R.id.main_frame);
        // Bubble 3 from the grid, drawn once with no text to serve as the reference.
        pickSticker(R.id.btn_text, 3);
        View s = PipActivity.textSticker;
        Bitmap bubble = draw(s);
        tap(f, s.getWidth() / 2f, s.getHeight() / 2f);
        Dialog t = ShadowDialog.getLatestDialog();
        ((EditText) t.findViewById(R.id.edit_text)).setText("Hello PIP");
        t.findViewById(R.id.btn_ok).performClick();
        for (String label : new String[]{"Right", "Left", "Center"}) {
            click(R.id.gravity);
            int[] n = textPixels(bubble, draw(s));
            assertTrue(label, n[0] > 0 && n[1] == 0);
        }
        // Wherever the on-screen sticker is fully opaque, the saved PNG must hold the same pixel,
        // so saving keeps text and bubble as they are displayed.
        Bitmap b = BitmapFactory.decodeFile(save().getPath()), shown = draw(s);
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (Color.alpha(shown.getPixel(x, y)) == 255) {
                    assertEquals(shown.getPixel(x, y), b.getPixel(x, y));
                }
            }
        }
    }

    @Test
    public void savedImageHasNoHandlesOrHintAndHintReturns() {
        click(R.id.btn_smiley);
        pickSticker(R.id.ivemoji1, 0);
        View s = PipActivity.imageSticker;
        float[] c = corner(s, SQUARE);
        // e and the y below sit 3 px inside the bottom-right corner of the sticker bitmap, where
        // the saved image must not be blue.
        int e = (int) (c[0] + s.getWidth() / 2f) - 3;
        Bitmap b = BitmapFactory.decodeFile(save().getPath());
        assertNotEquals(Color.BLUE, b.getPixel(e, (int) c[1] + s.getWidth() / 2 - 3));
        // Saving hides the hint image; pausing and resuming the activity shows it again.
        View hint = v(R.id.img_hint);
        assertEquals(GONE, hint.getVisibility());
        ac.pause().resume();
        assertEquals(VISIBLE, hint.getVisibility());
    }
}
