/*
 * Starts the app and sends a photo to the crop screen. onCreate loads ads when a network is
 * present, picks tempPhotoFile on external storage or in app storage, and asks for permissions.
 * Start opens a camera/gallery chooser. When an interstitial is ready, the chooser and ad come
 * after a two-second loading dialog. A camera capture is written through a content URI, and a
 * gallery pick for request 908 is copied into tempPhotoFile. openCropActivity then passes that
 * file's path to CropActivity1. tempPhotoFile is the shared hand-off between capture or copy and
 * cropping. adDialog is set by showAdLoadingDialog and dismissed by the delayed runnables, so it
 * must be shown first.
 */
package com.ixlero.photo.editor.PIPCameraNew.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.ixlero.photo.editor.PIPCameraNew.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

import unnamed.InternalStorageProvider;

public class MainActivity extends AppCompatActivity {
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    private NativeAd nativeAd;
    /**
     * The URI passed as EXTRA_OUTPUT on the last camera launch. It is either the FileProvider URI
     * for tempPhotoFile or InternalStorageProvider.CONTENT_URI.
     */
    Uri pendingImageUri;
    Uri cameraUri;
    File tempPhotoFile;
    private InterstitialAd interstitialAd;
    LinearLayout bottomLayout;
    AlertDialog adDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bottomLayout = findViewById(R.id.bottom);
        // Network state is read once here, so the bottom ad area stays hidden for this screen's
        // life if the device was offline at creation.
        if (isNetworkAvailable()) {
            loadNativeAd();
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        loadInterstitialAd();
        // The file name is the same in both places. launchCamera repeats the same storage-state
        // test when it chooses the output URI.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }
        requestPermissionsIfNeeded();

        // Start button
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog cannot be cancelled, so it stays up for the full 2000 ms.
                // After the delay the chooser opens first and the interstitial is shown over it.
                // When no ad is loaded the chooser opens at once.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    showAdLoadingDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adDialog.dismiss();
                            showChooserDialog("2");
                            interstitialAd.show();
                        }
                    }, 2000);
                } else {
                    showChooserDialog("2");
                }
            }
        });

        findViewById(R.id.mycreation).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same two-second ad sequence as Start, but it opens MyCreationActivity with
                // request code 20 instead of the chooser.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    showAdLoadingDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adDialog.dismiss();

                            Intent intent = new Intent(MainActivity.this, MyCreationActivity.class);
                            startActivityForResult(intent, 20);
                            interstitialAd.show();
                        }
                    }, 2000);
                } else {
                    Intent intent = new Intent(MainActivity.this, MyCreationActivity.class);
                    startActivityForResult(intent, 20);
                }

            }
        });
    }
    /**
     * The two types differ only in the title and in the option numbers passed on. Type "1" maps to
     * camera 1 and gallery 3, and type "2" maps to camera 2 and gallery 4. Both calls in onCreate
     * pass "2", so for them the camera gives request 906 and the gallery gives 908. Any other type
     * keeps the layout's default title, and its buttons only dismiss the dialog.
     */
    private void showChooserDialog(final String type) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        LinearLayout topLayout = dialog.findViewById(R.id.topLayout);
        TextView tv_title = dialog.findViewById(R.id.txt_title);
        if (type.equals("1")) {
            topLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tv_title.setText(getResources().getString(R.string.blur_effect));
        } else if (type.equals("2")) {
            topLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tv_title.setText(getResources().getString(R.string.app_pip));
        }
        dialog.findViewById(R.id.img_camera).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (type.equals("1")) {
                    launchCamera(1);
                } else if (type.equals("2")) {
                    launchCamera(2);
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.img_gallery).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (type.equals("1")) {
                    launchGallery(3);
                } else if (type.equals("2")) {
                    launchGallery(4);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Option 1 starts the camera with request code 905 and 2 with 906. Any other value does
     * nothing.
     */
    public void launchCamera(int option) {
        if (option == 1) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // The authority is the package name plus a fixed suffix.
                    // FileProvider.getUriForFile throws IllegalArgumentException unless a provider
                    // with that authority is declared and covers tempPhotoFile, and the catch
                    // below handles only ActivityNotFoundException.
                    cameraUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".my.package.name.provider", tempPhotoFile);
                    pendingImageUri = cameraUri;
                } else {
                    pendingImageUri = InternalStorageProvider.CONTENT_URI;
                }
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingImageUri);
                cameraIntent.putExtra("return-data", true);
                // With no camera app the launch throws ActivityNotFoundException. The empty catch
                // makes the tap do nothing.
                startActivityForResult(cameraIntent, 905);
            } catch (ActivityNotFoundException e) {
            }
        }
        // Identical to option 1 except for request code 906, which onActivityResult answers by
        // opening the crop screen.
        if (option == 2) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            try {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    cameraUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".my.package.name.provider", tempPhotoFile);
                    pendingImageUri = cameraUri;
                } else {
                    pendingImageUri = InternalStorageProvider.CONTENT_URI;
                }

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingImageUri);
                cameraIntent.putExtra("return-data", true);
                startActivityForResult(cameraIntent, 906);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * Gallery option 3 starts request 907 and option 4 request 908.
     */
    public void launchGallery(int option) {
        // Both options launch the same image picker. Only the request code differs, and only 908
        // leads on to cropping.
        if (option == 3) {
            Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK);
            pickPhotoIntent.setType("image/*");
            startActivityForResult(pickPhotoIntent, 907);
        }
        if (option == 4) {
            Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK);
            pickPhotoIntent.setType("image/*");
            startActivityForResult(pickPhotoIntent, 908);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            // Requests 907, 905 and 4 only play the slide transition and do nothing with the
            // result.
            if (requestCode == 907) {
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
            // The PIP gallery pick is copied into the temp file so CropActivity1 can decode it
            // from a file path. If the copy fails, a toast says so and the crop screen is not
            // opened. Both streams are closed either way.
            if (requestCode == 908) {
                // A null data Intent or URI, or an unreadable URI, throws inside the try. The
                // catch then shows the toast, and openCropActivity is not reached. The crop
                // activity is only launched here, not run, so it reads tempPhotoFile after both
                // streams have closed at the end of this block.
                try (InputStream is = getContentResolver().openInputStream(data.getData());
                     OutputStream os = new FileOutputStream(tempPhotoFile)) {
                    copyStream(is, os);
                    openCropActivity();
                } catch (Exception e) {
                    Toast.makeText(this, "Unable to open the image.", Toast.LENGTH_SHORT).show();
                }
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
            if (requestCode == 905) {
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
            if (requestCode == 906) {
                // No copy is needed because the camera was told to write to pendingImageUri. When
                // external storage is mounted, that URI points at tempPhotoFile.
                openCropActivity();
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
            if (requestCode == 4) {
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. It writes only bytesRead bytes, so a final
     * partial chunk is not padded, and empty input writes nothing. It neither flushes nor closes
     * either stream, so the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int bytesRead = input.read(buffer);
            if (bytesRead == -1) {
                return;
            }
            output.write(buffer, 0, bytesRead);
        }
    }

    private void openCropActivity() {
        Intent intent = new Intent(this, CropActivity1.class);
        // The "image-path" key matches the one CropActivity1 reads, and the path is always
        // tempPhotoFile whether the image came from the camera or the gallery.
        intent.putExtra("image-path", tempPhotoFile.getAbsolutePath());

        startActivityForResult(intent, 9);
    }

    private void requestPermissionsIfNeeded() {
        // LOLLIPOP is API 21, so the request is made only on API 22 and above, and only when
        // hasPermissions returns false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && !hasPermissions()) {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        // Request code 1 is the value onRequestPermissionsResult matches. The array order puts
        // storage at index 0 and camera at index 1.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 1);
    }

    private boolean hasPermissions() {
        // Returns true only when both READ_EXTERNAL_STORAGE and CAMERA are granted.
        return ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // Reads indexes 0 and 1, which assumes both requested permissions come back.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Denied.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permission Granted.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A null active network, as in airplane mode, gives false. A network that is still connecting
     * counts as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Stores the dialog in adDialog so the delayed runnables in onCreate can dismiss it.
     * setCancelable(false) stops back or an outside tap from closing it first. The transparent
     * window background leaves only the inflated view visible.
     */
    public void showAdLoadingDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialog_ad, null);

        alertDialogBuilder.setView(rootView);
        alertDialogBuilder.setCancelable(false);
        GifView gifView = rootView.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);
        adDialog = alertDialogBuilder.create();
        adDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adDialog.show();
    }

    /**
     * Load errors are only logged. isAdLoaded then stays false, so the buttons take the path with
     * no ad.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(),
                getResources().getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage()+" "+adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading after each dismissal lets a later tap on Start or My Creation show an
                // ad again.
                interstitialAd.loadAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAd.loadAd();

    }
    private void loadNativeAd() {
        LinearLayout adContainer =  findViewById(R.id.native_ad_container);
        if (isNetworkAvailable()) {
            nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("Native Error:: ", adError.getErrorMessage()+" "+adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores callbacks for an ad object other than the current nativeAd.
                    // unregisterView then detaches any earlier view before a new one is
                    // registered.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }

                    nativeAd.unregisterView();


                    nativeAdContainer = findViewById(R.id.native_ad_container);

                    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                    // Add the Ad view into the ad container.
                    nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
                    nativeAdContainer.addView(nativeAdView);

                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(getApplicationContext(), nativeAd, true);
                    // Index 0 puts the AdChoices view first in its container.
                    adChoicesContainer.addView(adChoicesView, 0);

                    AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction =  nativeAdView.findViewById(R.id.native_ad_call_to_action);

                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // INVISIBLE rather than GONE keeps the button's space in the layout when the
                    // ad has no call to action.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Create a list of clickable views
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);

                    // Register the Title and CTA button to listen for clicks.
                    nativeAd.registerViewForInteraction(
                            nativeAdView,
                            nativeAdMedia,
                            nativeAdIcon,
                            clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            });

            nativeAd.loadAd();
        }else {
            // Reached only when the network is lost between the check in onCreate and this one.
            // The container is then hidden instead of waiting for an ad.
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both ads are destroyed here to release the SDK's resources. The null checks cover a
        // native ad that was never created because the device was offline.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
