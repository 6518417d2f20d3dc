/*
 * Turns the bitmap left in CropActivity1.croppedBitmap into a picture-in-picture image. A sharp
 * copy sits inside a masked, movable frame over a blurred copy of itself, and the user can swap
 * frames, filter the foreground, the background or both, change the blur, and add bitmap and text
 * stickers on top. Choices pass through shared state: radio and emoji buttons write codes into
 * AppState.effectTarget and AppState.stickerCategory, which EffectChangeListener and
 * showStickerDialog read later. The static textSticker and imageSticker fields name the sticker
 * being edited, and the footer controls act on it. onCreate must run initFrame before initImages,
 * because initImages uses the views and seek bar that initFrame looks up. Saving captures the main
 * frame's drawing cache, writes it as a PNG on a background task, has it media-scanned and opens
 * ShareActivity, showing a Facebook Audience Network interstitial first when one is loaded.
 */
package com.ixlero.photo.editor.PIPCameraNew.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ixlero.photo.editor.PIPCameraNew.R;
import com.ixlero.photo.editor.PIPCameraNew.other.HorizontalListView;
import com.ixlero.photo.editor.PIPCameraNew.other.MaskableFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lal.adhish.gifprogressbar.GifView;

import unnamed.FrameAdapter;
import unnamed.EffectAdapter;
import unnamed.FontAdapter;
import unnamed.StickerAdapter;
import unnamed.StickerGridAdapter;
import unnamed.ColorAdapter;
import unnamed.MoveTouchListener;
import unnamed.FrameData;
import unnamed.ImageLoader;
import unnamed.AppState;
import unnamed.BlurUtil;
import unnamed.BitmapScaler;
import unnamed.TextEditDialog;
import unnamed.TextStickerView;
import unnamed.BitmapStickerView;
import unnamed.FilterEffect;

/**
 * Implements View.OnClickListener so that one onClick method handles back, save, the tool buttons
 * and the text footer buttons, switching on the view id.
 */
public class PipActivity extends Activity implements View.OnClickListener {
    public static Bitmap sharedBitmap;
    /**
     * The text sticker currently in edit mode. The color list, font list, size seek bar and
     * gravity button all write to it, so they expect it to be non-null whenever the footer is
     * showing. It is static, so it is shared by every instance until onDestroy clears it.
     */
    public static TextStickerView textSticker;
    /**
     * The bitmap sticker currently in edit mode. selectImageSticker and each sticker's onEdit
     * callback replace it, first taking the previous one out of edit mode.
     */
    public static BitmapStickerView imageSticker;
    CardView cardPip;
    CardView cardEffect;
    LinearLayout bannerLayout;
    AlertDialog adDialog;
    private Animation rightInAnim;
    private Animation slideUpAnim;
    private ImageView bgImage;
    private EffectAdapter effectAdapter;
    /**
     * The unblurred background image that BlurSeekListener blurs again on each seek. An effect
     * aimed at the background replaces it with the filtered result, so later blur changes keep
     * that filter.
     */
    private Bitmap bgBitmap;
    private ImageView frameImage;
    private ImageView hintImage;
    /**
     * The cropped input. Every effect is applied to this bitmap, not to the image on screen, so a
     * second filter replaces the first instead of being laid over it.
     */
    private Bitmap sourceBitmap;
    private FrameLayout mainFrame;
    private ImageView mainImage;
    private FrameAdapter frameAdapter;
    private MaskableFrameLayout pipFrame;
    private FrameLayout pipFrameLayout;
    private RadioButton backgroundRadio;
    private RadioButton bothRadio;
    private RadioButton foregroundRadio;
    private RadioButton imageRadio;
    private LinearLayout radioLayout;
    private RecyclerView resourceList;
    private RelativeLayout resLayout;
    private SeekBar seekBar;
    private StickerAdapter stickerAdapter;
    private TextEditDialog textDialog;
    /**
     * Stacking order of the stickers added to mainFrame, with the topmost last. onTop moves an
     * entry to the end, and onDeleteClick removes it along with the view.
     */
    private ArrayList<View> stickerViews;
    private Typeface fontTypeface;
    private LinearLayout sizeLayout;
    private SeekBar textSizeSeek;
    private HorizontalListView colorList;
    private HorizontalListView fontList;
    private StickerGridAdapter gridAdapter;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Set by ResizeRunnable to the measured width of mainFrame, because the frame is made square.
     */
    int mainHeight;
    RadioButton frameRadio;
    /**
     * canvasWidth and canvasHeight are derived in initImages from the scaled source and the screen
     * width; see the worked numbers there.
     */
    int canvasHeight;
    int canvasWidth;
    int frameWidth;
    int mainWidth;
    Bitmap stickerBitmap;
    LinearLayout footerLayout;
    ImageView sizeButton;
    ImageView colorButton;
    ImageView styleButton;
    ImageView gravityButton;
    LinearLayout colorLayout;
    LinearLayout fontLayout;
    int textSize;
    TextView gravityText;
    LinearLayout stickLayout;
    ImageView emojiButton1;
    ImageView emojiButton2;
    ImageView emojiButton3;
    ImageView emojiButton4;
    GridView stickerGrid;
    /**
     * One flag per tab, in the same order as tabViews (pip, effect, background, smiley). showTab
     * uses the flags to replay the slide-up animation only when the user moves to a different tab
     * while the panel is open.
     */
    private boolean[] tabSelected = {
            false, false, false, false
    };
    /**
     * Hint drawable of the selected frame. FrameSelectListener replaces it, and image move mode
     * shows it again whenever that mode is chosen.
     */
    private int hintBackgroundRes = R.drawable.fs1;
    /**
     * Filled in onCreate in the index order that showTab uses: 0 pip, 1 effect, 2 background, 3
     * smiley.
     */
    private View[] tabViews = new View[4];
    private ArrayList<Integer> stickerIds = new ArrayList<>();
    private int textColor = Color.WHITE;
    /**
     * Gravity button state. Each tap moves it 0 to 1 to 2 and back to 0, and setupTextSizeSeek's
     * listener forces the alignment back to CENTER without touching this value.
     */
    private int gravityState = 0;
    /**
     * Asset file names. The position in this array is the position in fontList, so setupFontList
     * can index it directly. Asset lookup is case-sensitive, so the mixed-case extensions must
     * match the files as stored.
     */
    String[] fontFiles = {
            "font24.ttf", "font2.ttf", "font3.ttf", "font4.TTF", "font5.ttf", "font6.TTF", "font9.ttf", "font11.ttf", "font12.ttf", "font22.ttf", "font16.TTF", "font17.ttf", "font1.ttf"
    };
    /**
     * The four emoji category lists read by showStickerDialog: monsterIds for code 100, loveIds
     * for 200, boomIds for 300 and bubbleIds for 400.
     */
    private ArrayList<Integer> monsterIds = new ArrayList<>();
    private ArrayList<Integer> boomIds = new ArrayList<>();
    private ArrayList<Integer> loveIds = new ArrayList<>();
    private ArrayList<Integer> bubbleIds = new ArrayList<>();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip);
        // The interstitial starts loading whether or not the device is online. Only the banner is
        // gated on isNetworkAvailable, and its container is hidden when offline.
        initInterstitialAd();
        bannerLayout = findViewById(R.id.baannnerbottom);
        if (isNetworkAvailable()) {
            initBannerAd();
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        // Must be non-null before initImages runs, which copies it and reads its config straight
        // away.
        sourceBitmap = CropActivity1.croppedBitmap;
        // initFrame looks up bgImage, mainImage, pipFrame, frameImage and the seek bar. initImages
        // writes into all of them, so the two calls cannot be swapped.
        initFrame();
        initImages();
        stickerViews = new ArrayList<>();
        footerLayout = findViewById(R.id.footer1);
        cardPip = findViewById(R.id.cardview);
        cardEffect = findViewById(R.id.cardview1);
        sizeButton = findViewById(R.id.size);
        sizeButton.setOnClickListener(this);
        colorButton = findViewById(R.id.color);
        colorButton.setOnClickListener(this);
        styleButton = findViewById(R.id.style);
        styleButton.setOnClickListener(this);
        gravityButton = findViewById(R.id.gravity);
        gravityButton.setOnClickListener(this);
        textSizeSeek = findViewById(R.id.seek_bright1);
        sizeLayout = findViewById(R.id.ll_size);
        colorLayout = findViewById(R.id.lltemplete);
        fontLayout = findViewById(R.id.lltemplete1);
        gravityText = findViewById(R.id.txtgrevity);
        // One dialog is reused for every text sticker. addTextSticker's onClick points it at the
        // tapped sticker, and the listener below writes the edited text back into that sticker.
        textDialog = new TextEditDialog(this);
        textDialog.setOnTextChangedListener(new TextEditDialog.OnTextChangedListener() {
            @Override
            public void onTextChanged(View textStickerView, String text) {
                ((TextStickerView) textStickerView).setText(text);
            }
        });
        // Hidden first; the block below then decides from the static textSticker whether the
        // footer should start out visible.
        footerLayout.setVisibility(View.GONE);
        stickLayout = findViewById(R.id.sticklay);
        // A text sticker still held in the static field decides whether the text footer starts
        // out visible. onDestroy clears it, so one from an earlier visit does not.
        if (textSticker != null) {
            if (textSticker.setInEdit(true)) {
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                footerLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
            }
        } else {
            footerLayout.setVisibility(View.GONE);
        }
        // The category lists are instance fields filled once here, so opening a sticker dialog
        // again reuses them instead of adding the entries a second time.
        fillMonsterIds();
        fillBoomIds();
        fillLoveIds();
        fillBubbleIds();
        emojiButton1 = findViewById(R.id.ivemoji1);
        emojiButton2 = findViewById(R.id.ivemoji2);
        emojiButton3 = findViewById(R.id.ivemoji3);
        emojiButton4 = findViewById(R.id.ivemoji4);
        // Each emoji button only records a category code in AppState.stickerCategory.
        // showStickerDialog reads that code to pick which list fills the grid, so the code must be
        // written before the dialog is built.
        emojiButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppState.stickerCategory = 100;
                showStickerDialog();
            }
        });
        emojiButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppState.stickerCategory = 200;
                showStickerDialog();
            }
        });
        emojiButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppState.stickerCategory = 300;
                showStickerDialog();
            }
        });
        emojiButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppState.stickerCategory = 400;
                showStickerDialog();
            }
        });
        // stickerIds backs the grid of text bubbles opened by the text button through
        // showStickerGrid.
        fillStickerIds();
        setupTextSizeSeek();
        setupFontList();
        setupColorList();
        // The framework calls this listener only for touches that reach mainFrame itself, after no
        // child sticker has consumed them. So tapping an empty part of the picture leaves edit
        // mode and closes the text footer, and returning false lets the frame's own touch handling
        // carry on.
        mainFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (PipActivity.imageSticker != null) {
                    footerLayout.setVisibility(View.GONE);
                    PipActivity.imageSticker.setInEdit(false);
                }
                if (PipActivity.textSticker != null) {
                    PipActivity.textSticker.setInEdit(false);
                    footerLayout.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    fontLayout.setVisibility(View.GONE);
                    sizeLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
        // The order here must match the indexes showTab takes, and the ids used in highlightTab.
        tabViews[0] = findViewById(R.id.lay_pip);
        tabViews[1] = findViewById(R.id.lay_effect);
        tabViews[2] = findViewById(R.id.lay_bg);
        tabViews[3] = findViewById(R.id.lay_smiley);
        // Both animations are loaded before showTab(0), which starts slideUpAnim on the panel.
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
        rightInAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.right_in);
        // The first call finds resLayout hidden, so it marks tab 0, opens the panel with the
        // slide-up animation and puts the frame adapter in the list.
        showTab(0);
        TextView toolText = findViewById(R.id.txt_toolbar);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Quicksand_Regular.otf");
        toolText.setTypeface(typeface);
    }

    @SuppressLint("NewApi")
    private void initFrame() {
        // Both buttons go to this activity's onClick, which tells them apart by id.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        // Runs first so that seekBar exists before initImages sets its progress and showTab
        // toggles its visibility.
        initSeekBar();
        bgImage = findViewById(R.id.img_bg);
        mainImage = findViewById(R.id.img_main);
        frameImage = findViewById(R.id.frame_image);
        hintImage = findViewById(R.id.img_hint);
        mainFrame = findViewById(R.id.main_frame);
        pipFrameLayout = findViewById(R.id.pip_frame_layout);
        pipFrame = findViewById(R.id.pip_frame);
        // Until the move mode changes, touching the background clears the hint and detaches the
        // move listeners; see ClearTouchListener.
        bgImage.setOnTouchListener(new ClearTouchListener());
        // Posted so that it runs after layout, when mainFrame.getWidth() is no longer zero;
        // ResizeRunnable then makes the frame square.
        mainFrame.post(new ResizeRunnable());
        resLayout = findViewById(R.id.res_layout);
        resourceList = findViewById(R.id.res_vault);
        // One horizontal list serves both the frame and the effect thumbnails; showTab swaps its
        // adapter.
        resourceList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        resourceList.setLayoutManager(linearLayoutManager);
        frameRadio = findViewById(R.id.radio_frame);
        imageRadio = findViewById(R.id.radio_image);
        foregroundRadio = findViewById(R.id.radio_foreground);
        backgroundRadio = findViewById(R.id.radio_background);
        bothRadio = findViewById(R.id.radio_both);
        radioLayout = findViewById(R.id.radio3);
        // The click makes the foreground option active before the listener on effectTargetGroup
        // is set, so setting effectTarget below has to be done by hand.
        foregroundRadio.performClick();
        RadioGroup moveModeGroup = findViewById(R.id.radioGroup1);
        // Makes image move mode the default. The listener on moveModeGroup is attached only after
        // this, so the check below repeats the radio_image branch by hand. Unlike that branch, it
        // leaves the ClearTouchListener on bgImage in place.
        imageRadio.setChecked(true);
        hintImage.setVisibility(View.VISIBLE);
        if (imageRadio.isChecked()) {
            hintImage.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams frameParm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            frameParm.setMargins(0, 0, 0, 0);
            hintImage.setLayoutParams(frameParm);
            hintImage.setBackgroundResource(hintBackgroundRes);
            hintImage.setTag("h1");
            pipFrameLayout.setOnTouchListener(null);
            mainImage.setOnTouchListener(null);
            mainImage.setOnTouchListener(new MoveTouchListener());
        }
        moveModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                hintImage.setVisibility(View.VISIBLE);
                // Image mode: the hint fills the frame with the current frame's hint drawable, and
                // dragging moves only mainImage inside the mask.
                if (checkedId == R.id.radio_image) {
                    FrameLayout.LayoutParams frameParm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    frameParm.setMargins(0, 0, 0, 0);
                    hintImage.setLayoutParams(frameParm);
                    hintImage.setBackgroundResource(hintBackgroundRes);
                    hintImage.setTag("h1");
                    pipFrameLayout.setOnTouchListener(null);
                    mainImage.setOnTouchListener(null);
                    mainImage.setOnTouchListener(new MoveTouchListener());
                    bgImage.setOnTouchListener(null);
                } else if (checkedId == R.id.radio_frame) {
                    FrameLayout.LayoutParams frameParm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    frameParm.setMargins(25, 25, 25, 25);
                    hintImage.setLayoutParams(frameParm);
                    hintImage.setBackgroundResource(R.drawable.h1);
                    hintImage.setTag("sb");
                    pipFrameLayout.setOnTouchListener(null);
                    mainImage.setOnTouchListener(null);
                    pipFrameLayout.setOnTouchListener(new MoveTouchListener());
                    bgImage.setOnTouchListener(null);
                } else if (checkedId == R.id.bg_image) {
                    hintImage.setVisibility(View.GONE);
                    pipFrameLayout.setOnTouchListener(null);
                    mainImage.setOnTouchListener(null);
                    bgImage.setOnTouchListener(new MoveTouchListener());
                }
            }
        });
        RadioGroup effectTargetGroup = findViewById(R.id.radioGroup2);
        // Codes read by EffectChangeListener: 100 is the foreground only, 200 the background only,
        // 300 both. This line sets the default before the listener exists.
        foregroundRadio.setChecked(true);
        if (foregroundRadio.isChecked()) {
            AppState.effectTarget = 100;
        }
        effectTargetGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_foreground) {
                    AppState.effectTarget = 100;
                } else if (checkedId == R.id.radio_background) {
                    AppState.effectTarget = 200;
                } else if (checkedId == R.id.radio_both) {
                    AppState.effectTarget = 300;
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void initSeekBar() {
        seekBar = findViewById(R.id.seekbar);
        // Multiplying the thumb by black darkens it to black whatever its original color.
        seekBar.getThumb().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        // The blur is recomputed only when the finger lifts (onStopTrackingTouch), not on every
        // progress step.
        seekBar.setOnSeekBarChangeListener(new BlurSeekListener());
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initImages() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Screen width in pixels, used below as the minimum frame width.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int w = displaymetrics.widthPixels;
        Log.e("hellol", String.valueOf(sourceBitmap));
        // copy with true returns a mutable bitmap, so later work on the background does not touch
        // sourceBitmap. A null croppedBitmap would fail here.
        bgBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        // Starts at radius 50 to match setProgress(50) at the end of this method. That setProgress
        // does not blur again, because BlurSeekListener reacts only when a touch ends.
        bgImage.setImageBitmap(BlurUtil.blur(this, bgBitmap, 50.0F));
        mainImage.setImageBitmap(sourceBitmap);
        // Worked example with a 1080 px wide screen and a scaled bitmap of 900 x 1200: the width
        // is short by 180, so frameWidth becomes 1080 and fH becomes 1200 + 180 = 1380. The height
        // grows by the same pixel count as the width, not in proportion. When fW is 1080 or more,
        // frameWidth is fW and the height stays as scaled.
        Bitmap scaledBitmap = BitmapScaler.scale(this, sourceBitmap);
        int fW = scaledBitmap.getWidth();
        int fH = scaledBitmap.getHeight();
        if (fW < w) {
            frameWidth = w;
            fH += w - fW;
        } else {
            frameWidth = fW;
        }
        canvasWidth = frameWidth;
        canvasHeight = fH;
        // Frame, mask and hint shown before the user picks anything from the frame list.
        pipFrame.setMask(R.drawable.ff1);
        frameImage.setBackgroundResource(R.drawable.f1);
        // Both adapters are built once here. showTab only swaps which one the shared list shows,
        // so selection callbacks stay wired across tab changes.
        frameAdapter = new FrameAdapter(this, FrameData.frameThumbs,
                FrameData.frameResources);
        frameAdapter.setOnFrameSelectedListener(new FrameSelectListener());
        effectAdapter = new EffectAdapter(this, FrameData.effectThumbs,
                FrameData.effectIds, sourceBitmap);
        effectAdapter.setOnEffectSelectedListener(new EffectChangeListener());
        // Leaves the seek bar in step with the radius 50 blur already applied above.
        seekBar.setProgress(50);
    }

    @SuppressLint("WrongConstant")
    private void showTab(int index) {
        // Cleared first so that the background and smiley tabs, which set no adapter, leave no old
        // thumbnails in the list.
        resourceList.setAdapter(null);
        resourceList.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.GONE);
        // With the panel hidden, the tab is marked, the panel is shown and it slides up; flags of
        // other tabs are left as they were. With the panel open and the same tab chosen again,
        // nothing animates. With a different tab chosen, all flags are reset so that only the new
        // one is set, and the panel slides up again.
        if (resLayout.getVisibility() != View.VISIBLE) {
            tabSelected[index] = true;
            resLayout.setVisibility(View.VISIBLE);
            resLayout.startAnimation(slideUpAnim);
        } else if (!tabSelected[index]) {
            tabSelected = new boolean[]{
                    false, false, false, false
            };
            tabSelected[index] = true;
            resLayout.startAnimation(slideUpAnim);
        }
        // Index 2 swaps the list for the blur seek bar. Index 3 only moves the highlight and sets
        // no adapter.
        if (index == 0) {
            resourceList.setAdapter(frameAdapter);
            highlightTab(R.id.lay_pip);
        } else if (index == 1) {
            resourceList.setAdapter(effectAdapter);
            highlightTab(R.id.lay_effect);
        } else if (index == 2) {
            resourceList.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            highlightTab(R.id.lay_bg);
        } else if (index == 3) {
            highlightTab(R.id.lay_smiley);
        }
    }

    /**
     * The argument is a view id, not a position. The matching tab gets the highlight color and
     * every other tab is set to transparent.
     */
    public void highlightTab(int tabId) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i].getId() == tabId) {
                tabViews[i].setBackgroundColor(getResources().getColor(R.color.blur_color));
            } else {
                tabViews[i].setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                onBackPressed();
                break;
            }
            // All cards are hidden first, and cardPip is then shown with the right-in animation,
            // so only one option card is visible at a time.
            case R.id.btn_pip: {
                stickLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
                showTab(0);
                cardPip.setVisibility(View.GONE);
                cardEffect.setVisibility(View.GONE);
                radioLayout.setVisibility(View.GONE);
                cardPip.startAnimation(rightInAnim);
                cardPip.setVisibility(View.VISIBLE);
                break;
            }
            // The effect tab opens cardEffect with the foreground, background and both choices
            // that set AppState.effectTarget.
            case R.id.btn_effect: {
                stickLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
                showTab(1);
                cardPip.setVisibility(View.GONE);
                cardEffect.setVisibility(View.VISIBLE);
                radioLayout.setVisibility(View.GONE);
                cardEffect.startAnimation(rightInAnim);
                break;
            }
            // The background tab shows the blur seek bar through showTab(2) and slides in the
            // move-mode radio buttons.
            case R.id.btn_bg: {
                stickLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
                showTab(2);
                cardPip.setVisibility(View.GONE);
                cardEffect.setVisibility(View.GONE);
                radioLayout.setVisibility(View.VISIBLE);
                radioLayout.startAnimation(rightInAnim);
                break;
            }
            // The hint, cards and sticker controls are hidden before the capture so that they are
            // not drawn into the saved image. From Android M on, the storage permission is checked
            // at run time with request code 5. When permission is missing, this method only asks
            // for it and does not call saveImage. Older versions grant the permission at install,
            // so saving goes ahead directly.
            case R.id.btn_save: {
                hintImage.setVisibility(View.GONE);
                cardPip.setVisibility(View.GONE);
                stickLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        saveImage();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                5);
                    }
                } else {
                    saveImage();
                }
                break;
            }
            // Hides the resource panel and the option cards, and shows the four emoji category
            // buttons.
            case R.id.btn_smiley: {
                resLayout.setVisibility(View.GONE);
                resourceList.setVisibility(View.GONE);
                stickLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.GONE);
                cardEffect.setVisibility(View.GONE);
                radioLayout.setVisibility(View.GONE);
                cardPip.setVisibility(View.GONE);
                break;
            }
            // size, style and color each show one footer sub-panel and hide the other two, so at
            // most one is open.
            case R.id.size: {
                sizeLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.style: {
                colorLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.VISIBLE);
                sizeLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.color: {
                colorLayout.setVisibility(View.VISIBLE);
                fontLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                break;
            }
            // Clears every tab highlight, because none of the four tabs is active while a text
            // bubble is being chosen in showStickerGrid.
            case R.id.btn_text: {
                resLayout.setVisibility(View.GONE);
                resourceList.setVisibility(View.GONE);
                stickLayout.setVisibility(View.GONE);
                cardPip.setVisibility(View.GONE);
                cardEffect.setVisibility(View.GONE);
                radioLayout.setVisibility(View.GONE);
                for (View tab : tabViews) {
                    tab.setBackgroundColor(Color.TRANSPARENT);
                }
                showStickerGrid();
                break;
            }
            // Each tap closes the footer sub-panels and moves one step through the cycle, applying
            // LEFT, RIGHT and then CENTER to textSticker, with the matching icon and label. It
            // uses textSticker without a null check; the footer is only made visible in onCreate
            // and in a text sticker's onEdit, both times with textSticker set.
            case R.id.gravity: {
                colorLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                if (gravityState == 0) {
                    gravityState = 1;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_alignright));
                    textSticker.setGravity(Paint.Align.LEFT);
                    gravityText.setText("Right");

                } else if (gravityState == 1) {
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_alignleft));
                    textSticker.setGravity(Paint.Align.RIGHT);
                    gravityText.setText("Left");
                    gravityState = 2;

                } else if (gravityState == 2) {
                    gravityState = 0;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_aligncenter));
                    textSticker.setGravity(Paint.Align.CENTER);
                    gravityText.setText("Center");
                }
                break;
            }
        }
    }

    private void saveImage() {
        // Stickers leave edit mode before the frame is drawn into the cache, so the capture shows
        // them as they look outside edit mode.
        if (imageSticker != null) {
            imageSticker.setInEdit(false);
        }
        if (textSticker != null) {
            textSticker.setInEdit(false);
        }
        // The bitmap comes from the drawing cache while it is enabled. The cache is turned off
        // only after the copy is made and handed to the task. The empty File array only satisfies
        // execute's varargs; saveBitmap never reads it.
        mainFrame.setDrawingCacheEnabled(true);
        mainFrame.buildDrawingCache();
        Bitmap bm = Bitmap.createBitmap(mainFrame.getDrawingCache());
        new SaveImageTask(bm).execute(new File[0]);
        mainFrame.setDrawingCacheEnabled(false);
    }

    /**
     * The order in which ids are added is the grid order. showStickerDialog decodes
     * monsterIds.get(position), so list order and cell order must stay in step.
     */
    private void fillMonsterIds() {
        monsterIds.add(Integer.valueOf(R.drawable.monster_01));
        monsterIds.add(Integer.valueOf(R.drawable.monster_03));
        monsterIds.add(Integer.valueOf(R.drawable.monster_05));
        monsterIds.add(Integer.valueOf(R.drawable.monster_09));
        monsterIds.add(Integer.valueOf(R.drawable.monster_10));
        monsterIds.add(Integer.valueOf(R.drawable.monster_11));
        monsterIds.add(Integer.valueOf(R.drawable.monster_13));
        monsterIds.add(Integer.valueOf(R.drawable.monster_14));
        monsterIds.add(Integer.valueOf(R.drawable.monster_15));
        monsterIds.add(Integer.valueOf(R.drawable.monster_16));
        monsterIds.add(Integer.valueOf(R.drawable.monster_17));
        monsterIds.add(Integer.valueOf(R.drawable.monster_19));
        monsterIds.add(Integer.valueOf(R.drawable.monster_21));
        monsterIds.add(Integer.valueOf(R.drawable.monster_22));
        monsterIds.add(Integer.valueOf(R.drawable.monster_23));
        monsterIds.add(Integer.valueOf(R.drawable.monster_24));
        monsterIds.add(Integer.valueOf(R.drawable.monster_25));
    }

    private void fillBoomIds() {
        boomIds.add(Integer.valueOf(R.drawable.boom1));
        boomIds.add(Integer.valueOf(R.drawable.boom2));
        boomIds.add(Integer.valueOf(R.drawable.boom3));
        boomIds.add(Integer.valueOf(R.drawable.boom4));
        boomIds.add(Integer.valueOf(R.drawable.boom5));
        boomIds.add(Integer.valueOf(R.drawable.boom6));
        boomIds.add(Integer.valueOf(R.drawable.boom7));
        boomIds.add(Integer.valueOf(R.drawable.boom8));
        boomIds.add(Integer.valueOf(R.drawable.boom9));
        boomIds.add(Integer.valueOf(R.drawable.boom10));
        boomIds.add(Integer.valueOf(R.drawable.boom11));
        boomIds.add(Integer.valueOf(R.drawable.boom12));
        boomIds.add(Integer.valueOf(R.drawable.boom13));
        boomIds.add(Integer.valueOf(R.drawable.boom14));
        boomIds.add(Integer.valueOf(R.drawable.boom15));
        boomIds.add(Integer.valueOf(R.drawable.boom16));
        boomIds.add(Integer.valueOf(R.drawable.boom17));
        boomIds.add(Integer.valueOf(R.drawable.boom18));
        boomIds.add(Integer.valueOf(R.drawable.boom19));
        boomIds.add(Integer.valueOf(R.drawable.boom20));
    }

    private void fillLoveIds() {
        loveIds.add(Integer.valueOf(R.drawable.love1));
        loveIds.add(Integer.valueOf(R.drawable.love2));
        loveIds.add(Integer.valueOf(R.drawable.love3));
        loveIds.add(Integer.valueOf(R.drawable.love4));
        loveIds.add(Integer.valueOf(R.drawable.love5));
        loveIds.add(Integer.valueOf(R.drawable.love6));
        loveIds.add(Integer.valueOf(R.drawable.love7));
        loveIds.add(Integer.valueOf(R.drawable.love8));
        loveIds.add(Integer.valueOf(R.drawable.love9));
        loveIds.add(Integer.valueOf(R.drawable.love10));
        loveIds.add(Integer.valueOf(R.drawable.love11));
        loveIds.add(Integer.valueOf(R.drawable.love12));
        loveIds.add(Integer.valueOf(R.drawable.love13));
        loveIds.add(Integer.valueOf(R.drawable.love14));
        loveIds.add(Integer.valueOf(R.drawable.love15));
        loveIds.add(Integer.valueOf(R.drawable.love16));
        loveIds.add(Integer.valueOf(R.drawable.love17));
        loveIds.add(Integer.valueOf(R.drawable.love18));
        loveIds.add(Integer.valueOf(R.drawable.love19));
        loveIds.add(Integer.valueOf(R.drawable.love20));
        loveIds.add(Integer.valueOf(R.drawable.love21));
    }

    private void fillBubbleIds() {
        bubbleIds.add(Integer.valueOf(R.drawable.b1));
        bubbleIds.add(Integer.valueOf(R.drawable.b2));
        bubbleIds.add(Integer.valueOf(R.drawable.b3));
        bubbleIds.add(Integer.valueOf(R.drawable.b4));
        bubbleIds.add(Integer.valueOf(R.drawable.b5));
        bubbleIds.add(Integer.valueOf(R.drawable.b6));
        bubbleIds.add(Integer.valueOf(R.drawable.b7));
        bubbleIds.add(Integer.valueOf(R.drawable.b8));
        bubbleIds.add(Integer.valueOf(R.drawable.b9));
        bubbleIds.add(Integer.valueOf(R.drawable.b10));
        bubbleIds.add(Integer.valueOf(R.drawable.b11));
        bubbleIds.add(Integer.valueOf(R.drawable.b12));
        bubbleIds.add(Integer.valueOf(R.drawable.b13));
        bubbleIds.add(Integer.valueOf(R.drawable.b14));
        bubbleIds.add(Integer.valueOf(R.drawable.b15));
        bubbleIds.add(Integer.valueOf(R.drawable.b16));
        bubbleIds.add(Integer.valueOf(R.drawable.b17));
        bubbleIds.add(Integer.valueOf(R.drawable.b18));
        bubbleIds.add(Integer.valueOf(R.drawable.b19));
        bubbleIds.add(Integer.valueOf(R.drawable.b20));
    }

    /**
     * Builds a full-screen translucent dialog with a sticker grid. The list comes from
     * AppState.stickerCategory: 100 monster, 200 love, 300 boom, 400 bubble. Any other value
     * leaves the grid without an adapter, and the dialog opens empty.
     */
    public void showStickerDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sticker_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        ImageView back = dialog.findViewById(R.id.back_dialog);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // In each of the four branches, a tap decodes the chosen resource at full size, wraps it
        // in a new BitmapStickerView on top of mainFrame, makes it the edited sticker and closes
        // the dialog. The branches differ only in the id list.
        if (AppState.stickerCategory == 100) {
            gridAdapter = new StickerGridAdapter(getApplicationContext(), monsterIds);
            stickerGrid = dialog.findViewById(R.id.gridStickerList);
            stickerGrid.setAdapter(gridAdapter);
            stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    Bitmap b = BitmapFactory.decodeResource(getResources(), monsterIds.get(position).intValue());
                    final BitmapStickerView sticker = new BitmapStickerView(getApplicationContext());
                    sticker.setBitmap(b);
                    sticker.setOperationListener(new BitmapStickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            // Deleting removes the sticker from both the order list and the view
                            // tree, so the two never disagree.
                            stickerViews.remove(sticker);
                            mainFrame.removeView(sticker);
                        }

                        @Override
                        public void onEdit(BitmapStickerView stickerView) {
                            if (textSticker != null) {
                                textSticker.setInEdit(false);
                            }
                            // imageSticker is non-null here, because selectImageSticker set it
                            // when the first bitmap sticker was added, before any sticker could
                            // report an edit.
                            imageSticker.setInEdit(false);
                            imageSticker = stickerView;
                            imageSticker.setInEdit(true);
                        }

                        @Override
                        public void onTop(BitmapStickerView stickerView) {
                            // Moves the sticker to the end of stickerViews, in step with the view,
                            // which brings itself to the front of mainFrame when touched.
                            int position = stickerViews.indexOf(stickerView);
                            if (position == stickerViews.size() - 1) {
                                return;
                            }
                            BitmapStickerView s = (BitmapStickerView) stickerViews.remove(position);
                            // Adding at index size() appends, so the sticker just raised becomes
                            // the last entry, which is the top of the stack.
                            stickerViews.add(stickerViews.size(), s);
                        }
                    });
                    // The sticker view covers the frame and positions its bitmap itself.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mainFrame.addView(sticker, params);
                    stickerViews.add(sticker);
                    // The new sticker becomes the one in edit, and whichever text or bitmap
                    // sticker was in edit leaves it.
                    selectImageSticker(sticker);
                    dialog.dismiss();
                }
            });
        } else if (AppState.stickerCategory == 200) {
            // Same steps as the monster branch, using loveIds for both the grid and the decode.
            stickerGrid = dialog.findViewById(R.id.gridStickerList);
            gridAdapter = new StickerGridAdapter(getApplicationContext(), loveIds);
            stickerGrid.setAdapter(gridAdapter);
            stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    Bitmap b = BitmapFactory.decodeResource(getResources(), loveIds.get(position).intValue());
                    final BitmapStickerView sticker = new BitmapStickerView(getApplicationContext());
                    sticker.setBitmap(b);
                    sticker.setOperationListener(new BitmapStickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            stickerViews.remove(sticker);
                            mainFrame.removeView(sticker);
                        }

                        @Override
                        public void onEdit(BitmapStickerView stickerView) {
                            if (textSticker != null) {
                                textSticker.setInEdit(false);
                            }
                            imageSticker.setInEdit(false);
                            imageSticker = stickerView;
                            imageSticker.setInEdit(true);
                        }

                        @Override
                        public void onTop(BitmapStickerView stickerView) {
                            int position = stickerViews.indexOf(stickerView);
                            if (position == stickerViews.size() - 1) {
                                return;
                            }
                            BitmapStickerView s = (BitmapStickerView) stickerViews.remove(position);
                            stickerViews.add(stickerViews.size(), s);
                        }
                    });
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mainFrame.addView(sticker, params);
                    stickerViews.add(sticker);
                    selectImageSticker(sticker);
                    dialog.dismiss();
                }
            });
        } else if (AppState.stickerCategory == 300) {
            // Same steps as the monster branch, using boomIds.
            stickerGrid = dialog.findViewById(R.id.gridStickerList);
            gridAdapter = new StickerGridAdapter(getApplicationContext(), boomIds);
            stickerGrid.setAdapter(gridAdapter);
            stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    Bitmap b = BitmapFactory.decodeResource(getResources(), boomIds.get(position).intValue());
                    final BitmapStickerView sticker = new BitmapStickerView(getApplicationContext());
                    sticker.setBitmap(b);
                    sticker.setOperationListener(new BitmapStickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            stickerViews.remove(sticker);
                            mainFrame.removeView(sticker);
                        }

                        @Override
                        public void onEdit(BitmapStickerView stickerView) {
                            if (textSticker != null) {
                                textSticker.setInEdit(false);
                            }
                            imageSticker.setInEdit(false);
                            imageSticker = stickerView;
                            imageSticker.setInEdit(true);
                        }

                        @Override
                        public void onTop(BitmapStickerView stickerView) {
                            int position = stickerViews.indexOf(stickerView);
                            if (position == stickerViews.size() - 1) {
                                return;
                            }
                            BitmapStickerView s = (BitmapStickerView) stickerViews.remove(position);
                            stickerViews.add(stickerViews.size(), s);
                        }
                    });
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mainFrame.addView(sticker, params);
                    stickerViews.add(sticker);
                    selectImageSticker(sticker);
                    dialog.dismiss();
                }
            });
        } else if (AppState.stickerCategory == 400) {
            // Same steps as the monster branch, using bubbleIds.
            stickerGrid = dialog.findViewById(R.id.gridStickerList);
            gridAdapter = new StickerGridAdapter(getApplicationContext(), bubbleIds);
            stickerGrid.setAdapter(gridAdapter);
            stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    Bitmap b = BitmapFactory.decodeResource(getResources(), bubbleIds.get(position).intValue());
                    final BitmapStickerView sticker = new BitmapStickerView(getApplicationContext());
                    sticker.setBitmap(b);
                    sticker.setOperationListener(new BitmapStickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            stickerViews.remove(sticker);
                            mainFrame.removeView(sticker);
                        }

                        @Override
                        public void onEdit(BitmapStickerView stickerView) {
                            if (textSticker != null) {
                                textSticker.setInEdit(false);
                            }
                            imageSticker.setInEdit(false);
                            imageSticker = stickerView;
                            imageSticker.setInEdit(true);
                        }

                        @Override
                        public void onTop(BitmapStickerView stickerView) {
                            int position = stickerViews.indexOf(stickerView);
                            if (position == stickerViews.size() - 1) {
                                return;
                            }
                            BitmapStickerView s = (BitmapStickerView) stickerViews.remove(position);
                            stickerViews.add(stickerViews.size(), s);
                        }
                    });
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mainFrame.addView(sticker, params);
                    stickerViews.add(sticker);
                    selectImageSticker(sticker);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Takes both kinds of sticker out of edit mode before selecting the new one, so only one
     * sticker of either kind is in edit after this call.
     */
    private void selectImageSticker(BitmapStickerView sticker) {
        if (imageSticker != null) {
            imageSticker.setInEdit(false);
        }
        if (textSticker != null) {
            textSticker.setInEdit(false);
        }
        imageSticker = sticker;
        imageSticker.setInEdit(true);
    }

    /**
     * Grid order for the text bubbles in showStickerGrid, which decodes stickerIds.get(position).
     * A resource listed more than once shows in more than one cell.
     */
    private void fillStickerIds() {
        stickerIds.add(Integer.valueOf(R.drawable.s1));
        stickerIds.add(Integer.valueOf(R.drawable.s2));
        stickerIds.add(Integer.valueOf(R.drawable.s3));
        stickerIds.add(Integer.valueOf(R.drawable.s4));
        stickerIds.add(Integer.valueOf(R.drawable.s5));
        stickerIds.add(Integer.valueOf(R.drawable.s6));
        stickerIds.add(Integer.valueOf(R.drawable.s7));
        stickerIds.add(Integer.valueOf(R.drawable.s8));
        stickerIds.add(Integer.valueOf(R.drawable.s9));
        stickerIds.add(Integer.valueOf(R.drawable.s10));
        stickerIds.add(Integer.valueOf(R.drawable.s11));
        stickerIds.add(Integer.valueOf(R.drawable.s29));
        stickerIds.add(Integer.valueOf(R.drawable.s30));
        stickerIds.add(Integer.valueOf(R.drawable.s12));
        stickerIds.add(Integer.valueOf(R.drawable.s13));
        stickerIds.add(Integer.valueOf(R.drawable.s14));
        stickerIds.add(Integer.valueOf(R.drawable.s15));
        stickerIds.add(Integer.valueOf(R.drawable.s16));
        stickerIds.add(Integer.valueOf(R.drawable.s17));
        stickerIds.add(Integer.valueOf(R.drawable.s18));
        stickerIds.add(Integer.valueOf(R.drawable.s19));
        stickerIds.add(Integer.valueOf(R.drawable.s20));
        stickerIds.add(Integer.valueOf(R.drawable.s21));
        stickerIds.add(Integer.valueOf(R.drawable.s22));
        stickerIds.add(Integer.valueOf(R.drawable.s23));
        stickerIds.add(Integer.valueOf(R.drawable.s24));
        stickerIds.add(Integer.valueOf(R.drawable.s25));
        stickerIds.add(Integer.valueOf(R.drawable.s26));
        stickerIds.add(Integer.valueOf(R.drawable.s27));
        stickerIds.add(Integer.valueOf(R.drawable.s28));
        stickerIds.add(Integer.valueOf(R.drawable.s29));
        stickerIds.add(Integer.valueOf(R.drawable.s30));
        stickerIds.add(Integer.valueOf(R.drawable.s31));
        stickerIds.add(Integer.valueOf(R.drawable.s31));
        stickerIds.add(Integer.valueOf(R.drawable.s32));
        stickerIds.add(Integer.valueOf(R.drawable.s33));
        stickerIds.add(Integer.valueOf(R.drawable.s34));
        stickerIds.add(Integer.valueOf(R.drawable.s35));
        stickerIds.add(Integer.valueOf(R.drawable.s36));
        stickerIds.add(Integer.valueOf(R.drawable.s37));
        stickerIds.add(Integer.valueOf(R.drawable.s38));
        stickerIds.add(Integer.valueOf(R.drawable.s39));
        stickerIds.add(Integer.valueOf(R.drawable.s40));
    }

    public void setupColorList() {
        // Builds 124 opaque colors in a fixed order; the adapter shows them in that order.
        ArrayList allColors = buildColorList();
        this.colorList = this.findViewById(R.id.templetelist);
        this.colorList.setAdapter(new ColorAdapter(this, allColors));
        this.colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The cast expects the adapter's items to be the Integer colors passed to it. The
                // color is kept in textColor and applied to the sticker currently in edit.
                PipActivity.this.textColor = (Integer) parent.getItemAtPosition(position);
                PipActivity.this.textSticker.setTextColor(PipActivity.this.textColor);

            }
        });
    }

    private void setupFontList() {
        fontList = this.findViewById(R.id.templetelist1);
        fontList.setAdapter(new FontAdapter(this, fontFiles));
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The Typeface is created from assets on each tap, using the file at the tapped
                // position in fontFiles, and is then set on the text sticker in edit.
                PipActivity.this.fontTypeface = Typeface.createFromAsset(PipActivity.this.getAssets(), PipActivity.this.fontFiles[position]);
                PipActivity.this.textSticker.setTypeface(PipActivity.this.fontTypeface);

            }
        });
    }

    /**
     * Hue runs 0, 20, ... 360, which is 19 values. The first loop adds 19 full colors, the second
     * 19 x 3 = 57 lighter tints, and the third 19 x 2 = 38 darker shades. In the gray loop, float
     * steps of 0.1 add up to just over 1 after ten steps, so it adds 10 grays from black up to
     * about 0.9 and stops before pure white. That makes 124 entries in all.
     */
    public static ArrayList buildColorList() {
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int hue = 0; hue <= 360; hue += 20) {
            colors.add(hsvToColor(hue, 1, 1));
        }
        for (int hue = 0; hue <= 360; hue += 20) {
            colors.add(hsvToColor(hue, 0.25f, 1));
            colors.add(hsvToColor(hue, 0.5f, 1));
            colors.add(hsvToColor(hue, 0.75f, 1));
        }
        for (int hue = 0; hue <= 360; hue += 20) {
            colors.add(hsvToColor(hue, 1, 0.5f));
            colors.add(hsvToColor(hue, 1, 0.75f));
        }
        for (float grayscale = 0; grayscale <= 1; grayscale += 0.1f) {
            colors.add(hsvToColor(0, 0, grayscale));
        }
        return colors;
    }

    /**
     * Alpha is fixed at 255, so every color returned is fully opaque.
     */
    public static int hsvToColor(float hue, float saturation, float value) {
        return Color.HSVToColor(255, new float[]{
                hue, saturation, value
        });
    }

    private void setupTextSizeSeek() {
        this.textSizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress becomes the text size, with no scaling. Each change also resets
                // the alignment to CENTER, but leaves gravityState and the gravity icon as they
                // were.
                textSize = progress;
                PipActivity.this.textSticker.setTextSize(textSize);
                PipActivity.this.textSticker.setGravity(Paint.Align.CENTER);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Uses the same dialog layout as showStickerDialog, filled from stickerIds through
     * StickerAdapter. A pick leaves its bitmap in the stickerBitmap field, and addTextSticker
     * reads it from there.
     */
    public void showStickerGrid() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sticker_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        ImageView back = dialog.findViewById(R.id.back_dialog);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        stickerAdapter = new StickerAdapter(getApplicationContext(), stickerIds);
        GridView gridView = dialog.findViewById(R.id.gridStickerList);
        gridView.setAdapter(stickerAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // decodeResource returns null when the resource cannot be decoded; addTextSticker
                // then falls back to a built-in bubble.
                stickerBitmap = BitmapFactory.decodeResource(getResources(), stickerIds.get(position).intValue());
                addTextSticker();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void addTextSticker() {
        // Each call creates a new text sticker, so every bubble chosen adds another view to
        // mainFrame.
        final TextStickerView sticker = new TextStickerView(this, Color.WHITE, 0L);
        if (stickerBitmap == null) {
            sticker.setImageResource(R.drawable.bubble_7_rb);
        } else {
            sticker.setBitmap(stickerBitmap);
        }
        sticker.setOperationListener(new TextStickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                stickerViews.remove(sticker);
                mainFrame.removeView(sticker);
            }

            @Override
            public void onEdit(TextStickerView stickerView) {
                if (imageSticker != null) {
                    imageSticker.setInEdit(false);
                }
                textSticker.setInEdit(false);
                textSticker = stickerView;
                textSticker.setInEdit(true);
                footerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTop(TextStickerView stickerView) {
                int position = stickerViews.indexOf(stickerView);
                if (position == stickerViews.size() - 1) {
                    return;
                }
                TextStickerView s = (TextStickerView) stickerViews.remove(position);
                stickerViews.add(stickerViews.size(), s);
            }

            @Override
            public void onClick(TextStickerView stickerView) {
                textDialog.setStickerView(stickerView);
                textDialog.show();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainFrame.addView(sticker, params);
        stickerViews.add(sticker);
        // The new bubble becomes the sticker in edit, but the footer is not shown until the user
        // touches it and onEdit fires.
        selectTextSticker(sticker);
    }

    private void selectTextSticker(TextStickerView sticker) {
        if (imageSticker != null) {
            imageSticker.setInEdit(false);
        }
        if (textSticker != null) {
            textSticker.setInEdit(false);
        }
        textSticker = sticker;
        textSticker.setInEdit(true);
    }

    @Override
    public void onBackPressed() {
        // finish is called before the default back handling.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Shows the hint again on each resume, for example after returning from ShareActivity,
        // because saving had hidden it for the capture.
        hintImage.setVisibility(View.VISIBLE);
        super.onResume();
    }

    /**
     * Writes the captured bitmap off the UI thread, then scans the file and opens ShareActivity;
     * a failed write only shows a toast. The progress dialog covers the whole write.
     */
    class SaveImageTask extends AsyncTask {
        /**
         * The captured frame to write. It is set once in the constructor and read on the
         * background thread.
         */
        Bitmap bitmap;
        /**
         * Created and shown in onPreExecute on the UI thread, and dismissed in showResult on every
         * outcome.
         */
        ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            // Passing new File[0] to execute hands that array itself over as the varargs array, so
            // the cast to File[] succeeds.
            return saveBitmap((File[]) params);
        }

        @Override
        protected void onPostExecute(Object filePath) {
            // Runs on the UI thread with the value saveBitmap returned, which is the written file
            // or null.
            showResult((File) filePath);
        }

        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        protected void showResult(File filePath) {
            progressDialog.dismiss();
            if (filePath == null) {
                Toast.makeText(PipActivity.this, "Unable to save the image.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Scanning adds the new file to the media store so that galleries can list it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(PipActivity.this,
                    new String[]{filePath.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            // When an interstitial is ready, a non-cancelable wait dialog stays up for 2000 ms.
            // After that, ShareActivity is started with request code 1 and the ad is shown over
            // it. Otherwise ShareActivity opens at once.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                showAdDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adDialog.dismiss();
                        Intent intent = new Intent(PipActivity.this, ShareActivity.class);
                        PipActivity.this.startActivityForResult(intent, 1);
                        interstitialAd.show();
                    }
                }, 2000);
            } else {
                Intent intent = new Intent(PipActivity.this, ShareActivity.class);
                PipActivity.this.startActivityForResult(intent, 1);
            }
        }

        /**
         * Writes to <external storage>/<app_name>/yyyyMMdd_HHmmss.png. Two saves in the same
         * second produce the same name, and FileOutputStream then overwrites the earlier file.
         */
        protected File saveBitmap(File... params) {
            File dir = Environment.getExternalStorageDirectory();
            File myDir = new File(dir.getAbsolutePath() + "/" + PipActivity.this.getResources().getString(R.string.app_name));
            // The result of mkdirs is not checked. If the folder cannot be made, opening the
            // stream throws, and the catch returns null.
            myDir.mkdirs();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String fileName = formatter.format(new Date()) + ".png";
            File file = new File(myDir, fileName);
            // Set before the write, so it holds this path even when the method goes on to return
            // null.
            AppState.savedImagePath = dir.getAbsolutePath() + "/" + PipActivity.this.getResources().getString(R.string.app_name) + "/" + fileName;

            // A failed write returns null, and the stream is closed either way.
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return null;
                }
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return file;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. setCancelable(false) keeps the user on
            // this screen until showResult dismisses the dialog.
            progressDialog = new ProgressDialog(PipActivity.this);
            progressDialog.setTitle("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    class EffectChangeListener implements EffectAdapter.OnEffectSelectedListener {
        // filterId 0 restores the unfiltered source bitmap
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void onEffectSelected(int index, int filterId) {
            if (filterId == 0) {
                // Reset for the background: bgBitmap becomes a fresh copy of the source, so later
                // seeks blur the plain image. The blur is applied with the seek bar's current
                // progress as the radius.
                if (AppState.effectTarget == 200) {
                    bgBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                    bgImage.setImageBitmap(BlurUtil.blur(PipActivity.this, sourceBitmap,
                            seekBar.getProgress()));
                } else if (AppState.effectTarget == 100) {
                    // Reset for the foreground only; bgBitmap and the background keep whatever
                    // filter they had.
                    mainImage.setImageBitmap(sourceBitmap);
                } else if (AppState.effectTarget == 300) {
                    bgBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                    bgImage.setImageBitmap(BlurUtil.blur(PipActivity.this, sourceBitmap,
                            seekBar.getProgress()));
                    mainImage.setImageBitmap(sourceBitmap);
                }
            } else if (AppState.effectTarget == 100) {
                // Filter for the foreground only: the filtered source replaces mainImage, and the
                // background is left alone.
                FilterEffect effect = new FilterEffect(PipActivity.this);
                effect.setFilter(ImageLoader.load(PipActivity.this, filterId));
                effect.prepare();
                mainImage.setImageBitmap(effect.apply(sourceBitmap));
            } else if (AppState.effectTarget == 200) {
                FilterEffect effect = new FilterEffect(PipActivity.this);
                effect.setFilter(ImageLoader.load(PipActivity.this, filterId));
                effect.prepare();
                // The filtered source becomes bgBitmap before it is blurred, so later
                // BlurSeekListener changes keep this filter.
                bgBitmap = effect.apply(sourceBitmap);
                bgImage.setImageBitmap(BlurUtil.blur(PipActivity.this, bgBitmap, seekBar.getProgress()));
            } else if (AppState.effectTarget == 300) {
                FilterEffect effect = new FilterEffect(PipActivity.this);
                effect.setFilter(ImageLoader.load(PipActivity.this, filterId));
                effect.prepare();
                mainImage.setImageBitmap(effect.apply(sourceBitmap));
                // The same FilterEffect object is reused: the filter is loaded and prepared again
                // before the second apply, which feeds the background.
                effect.setFilter(ImageLoader.load(PipActivity.this, filterId));
                effect.prepare();
                bgBitmap = effect.apply(sourceBitmap);
                bgImage.setImageBitmap(BlurUtil.blur(PipActivity.this, bgBitmap, seekBar.getProgress()));
            }
        }
    }

    class FrameSelectListener implements FrameAdapter.OnFrameSelectedListener {
        // frameResources holds frame, mask and hint drawables in groups of three
        @Override
        public void onFrameSelected(int index, int offs) {
            // index is 1-based. Index 1 reads entries 0, 1 and 2; index 3 reads entries 6, 7 and
            // 8. Index 0 would give a negative index.
            frameImage.setBackgroundResource(FrameData.frameResources[(index - 1) * 3]);
            pipFrame.setMask(FrameData.frameResources[((index - 1) * 3) + 1]);
            hintBackgroundRes = FrameData.frameResources[((index - 1) * 3) + 2];
            // The hint drawable is replaced even in frame move mode, where h1 had been shown.
            hintImage.setBackgroundResource(hintBackgroundRes);
            // The PIP layer's scale, rotation and offset go back to their defaults, so each new
            // frame starts unmoved at the top-left.
            pipFrameLayout.setScaleX(1);
            pipFrameLayout.setScaleY(1);
            pipFrameLayout.setRotation(0);
            pipFrameLayout.setX(0);
            pipFrameLayout.setY(0);
        }
    }

    class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek progress is used directly as the blur radius on bgBitmap. The blurred copy
            // is shown, and bgBitmap itself is kept for the next seek.
            bgImage.setImageBitmap(BlurUtil.blur(PipActivity.this, bgBitmap,
                    seekBar.getProgress()));
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    }

    class ResizeRunnable implements Runnable {
        @Override
        public void run() {
            // Uses the laid-out width as the height too, making the frame square: a 1080 px wide
            // frame becomes 1080 x 1080.
            mainWidth = mainFrame.getWidth();
            mainHeight = mainWidth;
            ViewGroup.LayoutParams lp = mainFrame.getLayoutParams();
            lp.height = mainHeight;
            mainFrame.setLayoutParams(lp);
        }
    }

    class ClearTouchListener implements View.OnTouchListener {
        @Override
        @SuppressLint("WrongConstant")
        public boolean onTouch(View v, MotionEvent event) {
            // Resource id 0 removes the hint drawable. Both move listeners are detached and the
            // tab highlights cleared; returning false lets the touch carry on. The move-mode radio
            // listener removes this listener in the image and frame branches, and replaces it in
            // the background branch.
            hintImage.setBackgroundResource(0);
            pipFrameLayout.setOnTouchListener(null);
            mainImage.setOnTouchListener(null);
            for (View tab : tabViews) {
                tab.setBackgroundColor(Color.TRANSPARENT);
            }
            return false;
        }
    }

    private void initBannerAd() {
        // The banner is created with the id in the banner_fb string resource, added to its
        // container and then loaded. Errors are only logged, so a failed load leaves the container
        // empty.
        bannerAd = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout bannerContainer = findViewById(R.id.banner_container);
        bannerContainer.addView(bannerAd);
        AdListener bannerListener = new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        bannerAd.setAdListener(bannerListener);
        bannerAd.loadAd();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting also counts, so the banner may start loading before
        // the connection is up.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both ads. A null check covers the banner, which is only created when the
        // network was available in onCreate.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // The stickers are views of this screen, so the static fields let go of them with it.
        textSticker = null;
        imageSticker = null;
    }

    /**
     * The dialog cannot be cancelled by the user. It is kept in adDialog so that the delayed
     * runnable in showResult can dismiss it before starting ShareActivity.
     */
    public void showAdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PipActivity.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_ad, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        GifView gifView = dialogView.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);
        adDialog = builder.create();
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.show();
    }

    private void initInterstitialAd() {
        // Uses the id in the interstitial_fb string resource. Loading starts in onCreate, so an ad
        // may already be ready by the time the user saves.
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // A new ad starts loading as soon as one is dismissed, so a later save in the same
                // session can show another.
                interstitialAd.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }
}
