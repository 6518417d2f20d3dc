/*
 * Shows an image for cropping and passes the result on. onCreate decodes the file named by the
 * "image-path" extra, scales it with fitBitmapToScreen and gives it to the CropImageView.
 * initViews wires every ratio option, both rotate buttons, Done and Cancel to onClick, and starts
 * in free mode. onClick changes the crop mode and moves the highlight through
 * resetRatioHighlights. Done stores the crop in the static croppedBitmap and then starts
 * PipActivity, so the field is filled before that screen opens.
 */
package com.ixlero.photo.editor.PIPCameraNew.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.ixlero.photo.editor.PIPCameraNew.R;

public class CropActivity1 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it outlives this activity. It is written only by the Done branch of onClick, and
     * it keeps its last value when the user cancels or goes back.
     */
    public static Bitmap croppedBitmap;
    /**
     * The screen-fitted copy of the decoded file, not the decoded bitmap itself, since
     * fitBitmapToScreen replaces it.
     */
    Bitmap sourceBitmap;
    CropImageView cropView;

    private LinearLayout doneButton;
    private LinearLayout cancelButton;
    private ImageView iconFree, iconOriginal;
    private TextView textFree, textOriginal;

    private ImageView rotateLeftButton;
    private ImageView rotateRightButton;
    private LinearLayout freeOption;

    private ImageView iconRatio16x9, iconRatio3x4, iconRatio4x3, iconRatio4x6, iconRatio6x4, iconRatio9x16;
    private LinearLayout ratio16x9Option, ratio3x4Option, ratio4x3Option, ratio4x6Option, ratio6x4Option, ratio9x16Option;
    private TextView textRatio16x9, textRatio3x4, textRatio4x3, textRatio4x6, textRatio6x4, textRatio9x16;

    private ImageView iconRatio1x1;
    private LinearLayout ratio1x1Option;
    private TextView textRatio1x1;
    private LinearLayout originalOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop1);
        try {
            initViews();
            // decodeFile returns null for a missing or unreadable path, and the null then fails in
            // fitBitmapToScreen, so the catch below leaves the crop view empty and says so.
            sourceBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("image-path"));
            sourceBitmap = fitBitmapToScreen(sourceBitmap);
            if (cropView.getImageBitmap() == null) {
                cropView.setImageBitmap(sourceBitmap);
            }
        } catch (Exception | Error ignored) {
            Toast.makeText(this, "Unable to load the image.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns a scaled copy whose width over height matches the image, apart from int truncation.
     * The first matching branch decides which screen side is kept. For example, on a 1080x1920
     * screen a 2000x1500 image is wider than the screen and becomes 1080x810, and a 1000x4000
     * image is taller and becomes 480x1920.
     */
    Bitmap fitBitmapToScreen(Bitmap bitmap) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float screenWidth = displayMetrics.widthPixels;
        float screenHeight = displayMetrics.heightPixels;
        float imageHeight = bitmap.getHeight();
        float imageWidth = bitmap.getWidth();
        // imageRatio is the image's width over height, and inverseRatio its height over width.
        float imageRatio = imageWidth / imageHeight;
        float inverseRatio = imageHeight / imageWidth;
        // This branch bounds only the width. The height follows the ratio, so 2000x4000 on a
        // 1080x1920 screen gives 1080x2160.
        if (imageWidth > screenWidth) {
            screenHeight = inverseRatio * screenWidth;
        } else if (imageHeight > screenHeight) {
            screenWidth = screenHeight * imageRatio;
        } else if (imageRatio > 0.75f) {
            screenHeight = inverseRatio * screenWidth;
        } else if (inverseRatio > 1.5f) {
            screenWidth = screenHeight * imageRatio;
        } else {
            screenHeight = inverseRatio * screenWidth;
        }
        // Passing false turns off bilinear filtering, so the pixels are sampled without smoothing.
        // The float sizes are truncated to int, and 853.3 becomes 853.
        return Bitmap.createScaledBitmap(bitmap, (int) screenWidth, (int) screenHeight, false);
    }

    /**
     * All the views must be found here before resetRatioHighlights runs, because that method
     * touches every icon and label.
     */
    private void initViews() {
        cropView = findViewById(R.id.cropImageView);

        freeOption = findViewById(R.id.lll_free);
        freeOption.setOnClickListener(this);
        originalOption = findViewById(R.id.lll_Original);
        originalOption.setOnClickListener(this);
        ratio1x1Option = findViewById(R.id.lll_1_1);
        ratio1x1Option.setOnClickListener(this);
        ratio3x4Option = findViewById(R.id.lll_3_4);
        ratio3x4Option.setOnClickListener(this);
        ratio4x3Option = findViewById(R.id.lll_4_3);
        ratio4x3Option.setOnClickListener(this);
        ratio4x6Option = findViewById(R.id.lll_4_6);
        ratio4x6Option.setOnClickListener(this);
        ratio6x4Option = findViewById(R.id.lll_6_4);
        ratio6x4Option.setOnClickListener(this);
        ratio9x16Option = findViewById(R.id.lll_9_16);
        ratio9x16Option.setOnClickListener(this);
        ratio16x9Option = findViewById(R.id.lll_16_9);
        ratio16x9Option.setOnClickListener(this);

        iconFree = findViewById(R.id.ll_free);
        iconOriginal = findViewById(R.id.ll_Original);
        iconRatio1x1 = findViewById(R.id.ll_1_1);
        iconRatio3x4 = findViewById(R.id.ll_3_4);
        iconRatio4x3 = findViewById(R.id.ll_4_3);
        iconRatio4x6 = findViewById(R.id.ll_4_6);
        iconRatio6x4 = findViewById(R.id.ll_6_4);
        iconRatio9x16 = findViewById(R.id.ll_9_16);
        iconRatio16x9 = findViewById(R.id.ll_16_9);

        textFree = findViewById(R.id.tv_free);
        textOriginal = findViewById(R.id.tv_Original);
        textRatio1x1 = findViewById(R.id.tv_1_1);
        textRatio3x4 = findViewById(R.id.tv_3_4);
        textRatio4x3 = findViewById(R.id.tv_4_3);
        textRatio4x6 = findViewById(R.id.tv_4_6);
        textRatio6x4 = findViewById(R.id.tv_6_4);
        textRatio9x16 = findViewById(R.id.tv_9_16);
        textRatio16x9 = findViewById(R.id.tv_16_9);

        resetRatioHighlights();

        iconFree.setColorFilter(getResources().getColor(R.color.white));
        textFree.setTextColor(getResources().getColor(R.color.white));

        // Free mode is set here to match the highlighted option. Otherwise the first state would
        // show Free selected while the view used another mode.
        cropView.setCropMode(CropImageView.CropMode.FREE);

        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);

        rotateLeftButton = findViewById(R.id.buttonRotateLeft);
        rotateLeftButton.setOnClickListener(this);

        rotateRightButton = findViewById(R.id.buttonRotateRight);
        rotateRightButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        try {

            switch (view.getId()) {
                case R.id.buttonRotateRight:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
                case R.id.buttonRotateLeft:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.lll_free:
                    resetRatioHighlights();
                    iconFree.setColorFilter(getResources().getColor(R.color.white));
                    textFree.setTextColor(getResources().getColor(R.color.white));
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.lll_Original:
                    resetRatioHighlights();
                    iconOriginal.setColorFilter(getResources().getColor(R.color.white));
                    textOriginal.setTextColor(getResources().getColor(R.color.white));
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.lll_1_1:
                    resetRatioHighlights();
                    iconRatio1x1.setColorFilter(getResources().getColor(R.color.white));
                    textRatio1x1.setTextColor(getResources().getColor(R.color.white));
                    cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.lll_3_4:
                    resetRatioHighlights();
                    iconRatio3x4.setColorFilter(getResources().getColor(R.color.white));
                    textRatio3x4.setTextColor(getResources().getColor(R.color.white));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.lll_4_3:
                    resetRatioHighlights();
                    iconRatio4x3.setColorFilter(getResources().getColor(R.color.white));
                    textRatio4x3.setTextColor(getResources().getColor(R.color.white));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.lll_4_6:
                    resetRatioHighlights();
                    iconRatio4x6.setColorFilter(getResources().getColor(R.color.white));
                    textRatio4x6.setTextColor(getResources().getColor(R.color.white));
                    cropView.setCustomRatio(4, 6);
                    break;
                case R.id.lll_6_4:
                    resetRatioHighlights();
                    iconRatio6x4.setColorFilter(getResources().getColor(R.color.white));
                    textRatio6x4.setTextColor(getResources().getColor(R.color.white));
                    cropView.setCustomRatio(6, 4);
                    break;
                case R.id.lll_9_16:
                    resetRatioHighlights();
                    iconRatio9x16.setColorFilter(getResources().getColor(R.color.white));
                    textRatio9x16.setTextColor(getResources().getColor(R.color.white));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.lll_16_9:
                    resetRatioHighlights();
                    iconRatio16x9.setColorFilter(getResources().getColor(R.color.white));
                    textRatio16x9.setTextColor(getResources().getColor(R.color.white));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;

                case R.id.buttonCancel:
                    // Cancel closes the screen without writing croppedBitmap.
                    this.finish();
                    break;
                case R.id.buttonDone:
                    // The crop is stored before PipActivity starts, and finish() then takes this
                    // screen off the back stack.
                    croppedBitmap = cropView.getCroppedBitmap();
                    startActivity(new Intent(getApplicationContext(), PipActivity.class));
                    this.finish();
                    break;
            }
        } catch (Exception | Error e) {
            Toast.makeText(this, "Unable to crop the image.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the icon tint on all nine options, so only one icon can be white after a selection.
     * The labels are set to white here and in every selection branch, so the highlight shows only
     * in the icon.
     */
    private void resetRatioHighlights() {
        iconFree.setColorFilter(null);
        iconOriginal.setColorFilter(null);
        iconRatio1x1.setColorFilter(null);
        iconRatio3x4.setColorFilter(null);
        iconRatio4x3.setColorFilter(null);
        iconRatio4x6.setColorFilter(null);
        iconRatio6x4.setColorFilter(null);
        iconRatio9x16.setColorFilter(null);
        iconRatio16x9.setColorFilter(null);

        textFree.setTextColor(getResources().getColor(R.color.white));
        textOriginal.setTextColor(getResources().getColor(R.color.white));
        textRatio1x1.setTextColor(getResources().getColor(R.color.white));
        textRatio3x4.setTextColor(getResources().getColor(R.color.white));
        textRatio4x3.setTextColor(getResources().getColor(R.color.white));
        textRatio4x6.setTextColor(getResources().getColor(R.color.white));
        textRatio6x4.setTextColor(getResources().getColor(R.color.white));
        textRatio9x16.setTextColor(getResources().getColor(R.color.white));
        textRatio16x9.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
