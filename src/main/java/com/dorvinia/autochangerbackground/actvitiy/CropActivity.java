/*
 * Crop screen for the image held in the static Globals.bitmap1: it shows that bitmap in a
 * CropImageView, lets the user pick a crop shape or ratio and rotate, and on Done replaces
 * Globals.bitmap1 with the cropped result before opening Erase_Lasso_Activity and closing itself.
 * One click listener handles every button. Each shape button marks its own icon as selected and
 * sets the matching crop mode. A Facebook interstitial and a Google interstitial are prepared in
 * onCreate; after saving, the Facebook ad is shown if loaded, otherwise the Google ad if loaded.
 * Done's work runs from a CountDownTimer, which onDestroy cancels if the screen goes away first.
 */
package com.dorvinia.autochangerbackground.actvitiy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.isseiaoki.simplecropview.CropImageView;
import com.dorvinia.autochangerbackground.R;
import com.dorvinia.autochangerbackground.subfile.Globals;

public class CropActivity extends AppCompatActivity {
    /**
     * Facebook interstitial, loaded in initFBInterstitial and requested again after each
     * dismissal; it is the first choice when Done finishes.
     */
    private InterstitialAd interstitialAd;
    /**
     * Google interstitial, used by showFBInterstitial only when the Facebook ad is missing or not
     * loaded; loaded in onCreate and again after each fallback attempt.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Null until Done is pressed; kept as a field so onDestroy can cancel a countdown still
     * pending.
     */
    private CountDownTimer timer;


    private ProgressDialog dialog;

    /**
     * Icons for the ten crop-shape buttons. The click handler sets each one to its plain or
     * _selected drawable to mark the active shape.
     */
    private ImageView iv_free,iv_one11,iv_fitImage,iv_34,iv_43,iv_916,iv_169,iv_custom,iv_circle,iv_squrecircle;
    private CropImageView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        // The fullscreen flag is ORed into the existing window flags, so flags already set stay in
        // place.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        bindViews();

        // The ads start loading here so one may be ready by the time Done finishes. The Google
        // object must be created before loadGInterstitial, which does nothing while
        // mInterstitialAd is null.
        initGInterstitial(this);
        loadGInterstitial();
        initFBInterstitial(this);

        // Cropping starts in the 1:1 square mode. The source image is whatever Globals.bitmap1
        // holds when this screen opens.
        mCropView.setCropMode(CropImageView.CropMode.SQUARE);
        mCropView.setImageBitmap(Globals.bitmap1);

    }

    /**
     * Registers the shared btnListener on each button and caches the views that listener changes.
     * It must run before onCreate touches mCropView, because it assigns that field.
     */
    private void bindViews() {
        mCropView = findViewById(R.id.cropImageView);

        findViewById(R.id.lout_buttonDone).setOnClickListener(btnListener);
        findViewById(R.id.lout_back_crop).setOnClickListener(btnListener);
        findViewById(R.id.lout_buttonRotateLeft).setOnClickListener(btnListener);
        findViewById(R.id.lout_buttonRotateRight).setOnClickListener(btnListener);
        findViewById(R.id.lout_buttonDone).setOnClickListener(btnListener);
        findViewById(R.id.buttonFitImage).setOnClickListener(btnListener);
        findViewById(R.id.button1_1).setOnClickListener(btnListener);
        findViewById(R.id.button3_4).setOnClickListener(btnListener);
        findViewById(R.id.button4_3).setOnClickListener(btnListener);
        findViewById(R.id.button9_16).setOnClickListener(btnListener);
        findViewById(R.id.button16_9).setOnClickListener(btnListener);
        findViewById(R.id.buttonFree).setOnClickListener(btnListener);
        findViewById(R.id.lout_buttonRotateLeft).setOnClickListener(btnListener);
        findViewById(R.id.lout_buttonRotateRight).setOnClickListener(btnListener);
        findViewById(R.id.buttonCustom).setOnClickListener(btnListener);
        findViewById(R.id.buttonCircle).setOnClickListener(btnListener);
        findViewById(R.id.buttonShowCircleButCropAsSquare).setOnClickListener(btnListener);

        iv_free = findViewById(R.id.iv_free);
        iv_one11 = findViewById(R.id.iv_one11);
        iv_fitImage = findViewById(R.id.iv_fitImage);
        iv_34 = findViewById(R.id.iv_34);
        iv_43 = findViewById(R.id.iv_43);
        iv_916 = findViewById(R.id.iv_916);
        iv_169 = findViewById(R.id.iv_169);
        iv_custom = findViewById(R.id.iv_custom);
        iv_circle = findViewById(R.id.iv_circle);
        iv_squrecircle = findViewById(R.id.iv_squrecircle);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Show Ads...");


    }

    /**
     * Dispatches on the clicked view's id. Each shape case sets all ten icons to their plain
     * drawable except the chosen one, which gets its _selected drawable, and then changes the crop
     * mode. The rotate cases leave the icons alone and turn the image 90 degrees left
     * (ROTATE_M90D) or right. Ids not listed reach default and do nothing.
     */
    private final View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lout_back_crop:
                    onBackPressed();
                    break;
                case R.id.buttonFitImage:
                    iv_free.setImageResource(R.drawable.free);
                    iv_one11.setImageResource(R.drawable.squre);
                    iv_fitImage.setImageResource(R.drawable.original_selected);
                    iv_34.setImageResource(R.drawable.button3_4);
                    iv_43.setImageResource(R.drawable.button4_3);
                    iv_916.setImageResource(R.drawable.button9_16);
                    iv_169.setImageResource(R.drawable.button16_9);
                    iv_custom.setImageResource(R.drawable.button7_5);
                    iv_circle.setImageResource(R.drawable.circle);
                    iv_squrecircle.setImageResource(R.drawable.squrecircle);
                    mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.button1_1:
                    iv_free.setImageResource(R.drawable.free);
                    iv_one11.setImageResource(R.drawable.squre_selected);
                    iv_fitImage.setImageResource(R.drawable.original);
                    iv_34.setImageResource(R.drawable.button3_4);
                    iv_43.setImageResource(R.drawable.button4_3);
                    iv_916.setImageResource(R.drawable.button9_16);
                    iv_169.setImageResource(R.drawable.button16_9);
                    iv_custom.setImageResource(R.drawable.button7_5);
                    iv_circle.setImageResource(R.drawable.circle);
                    iv_squrecircle.setImageResource(R.drawable.squrecircle);
                    mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.button3_4:
                    iv_free.setImageResource(R.drawable.free);
                    iv_one11.setImageResource(R.drawable.squre);
                    iv_fitImage.setImageResource(R.drawable.original);
                    iv_34.setImageResource(R.drawable.button3_4_selected);
                    iv_43.setImageResource(R.drawable.button4_3);
                    iv_916.setImageResource(R.drawable.button9_16);
                    iv_169.setImageResource(R.drawable.button16_9);
                    iv_custom.setImageResource(R.drawable.button7_5);
                    iv_circle.setImageResource(R.drawable.circle);
                    iv_squrecircle.setImageResource(R.drawable.squrecircle);
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.button4_3:
                    iv_free.setImageResource(R.drawable.free);
                    iv_one11.setImageResource(R.drawable.squre);
                    iv_fitImage.setImageResource(R.drawable.original);
                    iv_34.setImageResource(R.drawable.button3_4);
                    iv_43.setImageResource(R.drawable.button4_3_selected);
                    iv_916.setImageResource(R.drawable.button9_16);
                    iv_169.setImageResource(R.drawable.button16_9);
                    iv_custom.setImageResource(R.drawable.button7_5);
                    iv_circle.setImageResource(R.drawable.circle);
                    iv_squrecircle.setImageResource(R.drawable.squrecircle);
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.button9_16:
                    iv_free.setImageResource(R.drawable.free);
                    iv_one11.setImageResource(R.drawable.squre);
                    iv_fitImage.setImageResource(R.drawable.original);
                    iv_34.setImageResource(R.drawable.button3_4);
                    iv_43.setImageResource(R.drawable.button4_3);
                    iv_916.setImageResource(R.drawable.button9_16_selected);
                    iv_169.setImageResource(R.drawable.button16_9);
                    iv_custom.setImageResource(R.drawable.button7_5);
                    iv_circle.setImageResource(R.drawable.circle);
                    iv_squrecircle.setImageResource(R.drawable.squrecircle);
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.button16_9:
                    iv_free.setImageResource(R.drawable.free);
                    iv_one11.setImageResource(R.drawable.squre);
                    iv_fitImage.setImageResource(R.drawable.original);
                    iv_34.setImageResource(R.drawable.button3_4);
                    iv_43.setImageResource(R.drawable.button4_3);
                    iv_916.setImageResource(R.drawable.button9_16);
                    iv_169.setImageResource(R.drawable.button16_9_selected);
                    iv_custom.setImageResource(R.drawable.button7_5);
                    iv_circle.setImageResource(R.drawable.circle);
                    iv_squrecircle.setImageResource(R.drawable.squrecircle);
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case R.id.buttonFree:
                    iv_free.setImageResource(R.drawable.free_selected);
                    iv_one11.setImageResource(R.drawable.squre);
                    iv_fitImage.setImageResource(R.drawable.original);
                    iv_34.setImageResource(R.drawable.button3_4);
                    iv_43.setImageResource(R.drawable.button4_3);
                    iv_916.setImageResource(R.drawable.button9_16);
                    iv_169.setImageResource(R.drawable.button16_9);
                    iv_custom.setImageResource(R.drawable.button7_5);
                    iv_circle.setImageResource(R.drawable.circle);
                    iv_squrecircle.setImageResource(R.drawable.squrecircle);
                    mCropView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.lout_buttonRotateLeft:
                    mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.lout_buttonRotateRight:
                    mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
                case R.id.buttonCustom:
                    iv_free.setImageResource(R.drawable.free);
                    iv_one11.setImageResource(R.drawable.squre);
                    iv_fitImage.setImageResource(R.drawable.original);
                    iv_34.setImageResource(R.drawable.button3_4);
                    iv_43.setImageResource(R.drawable.button4_3);
                    iv_916.setImageResource(R.drawable.button9_16);
                    iv_169.setImageResource(R.drawable.button16_9);
                    iv_custom.setImageResource(R.drawable.button7_5_selected);
                    iv_circle.setImageResource(R.drawable.circle);
                    iv_squrecircle.setImageResource(R.drawable.squrecircle);
                    // The custom shape is a fixed 7:5 ratio set through setCustomRatio instead of
                    // a CropMode constant.
                    mCropView.setCustomRatio(7, 5);
                    break;
                case R.id.lout_buttonDone:

                    // save the crop and show an interstitial after a short delay; saveImage closes
                    // this screen, and Done is not taken twice meanwhile
                    v.setEnabled(false);
                    // Only onFinish does work, 1500 ms after start. The 1000 ms ticks reach an
                    // empty onTick.
                    timer = new CountDownTimer(1500, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // saveImage requests the next screen and this screen's finish before
                            // the ad call runs.
                            saveImage();
                            showFBInterstitial();
                        }
                    }.start();
                    break;

                case R.id.buttonShowCircleButCropAsSquare:
                    iv_free.setImageResource(R.drawable.free);
                    iv_one11.setImageResource(R.drawable.squre);
                    iv_fitImage.setImageResource(R.drawable.original);
                    iv_34.setImageResource(R.drawable.button3_4);
                    iv_43.setImageResource(R.drawable.button4_3);
                    iv_916.setImageResource(R.drawable.button9_16);
                    iv_169.setImageResource(R.drawable.button16_9);
                    iv_custom.setImageResource(R.drawable.button7_5);
                    iv_circle.setImageResource(R.drawable.circle);
                    iv_squrecircle.setImageResource(R.drawable.squrecircle_selected);
                    mCropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                    break;

                case R.id.buttonCircle:
                    iv_free.setImageResource(R.drawable.free);
                    iv_one11.setImageResource(R.drawable.squre);
                    iv_fitImage.setImageResource(R.drawable.original);
                    iv_34.setImageResource(R.drawable.button3_4);
                    iv_43.setImageResource(R.drawable.button4_3);
                    iv_916.setImageResource(R.drawable.button9_16);
                    iv_169.setImageResource(R.drawable.button16_9);
                    iv_custom.setImageResource(R.drawable.button7_5);
                    iv_circle.setImageResource(R.drawable.circle_selected);
                    iv_squrecircle.setImageResource(R.drawable.squrecircle);
                    mCropView.setCropMode(CropImageView.CropMode.CIRCLE);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Replaces the shared bitmap with the crop, then shrinks it with the aspect ratio kept so that
     * neither side exceeds the display. A crop already within the display keeps its size. Portrait
     * crops are checked height first and all others width first; the second check uses the size
     * left by the first. Example: a 2000x3000 crop on a 1080x1920 display becomes 1280x1920 after
     * the height check (2000*1920/3000), then 1080x1620 after the width check (1920*1080/1280).
     * Integer division truncates each computed side.
     */
    public void saveImage() {
        Globals.bitmap1 = mCropView.getCroppedBitmap();


        // The display's width and height in pixels are the bounds the cropped bitmap is fitted to.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        if(Globals.bitmap1.getHeight()> Globals.bitmap1.getWidth()){
            if(Globals.bitmap1.getHeight()> height) {
                // The final false turns off bilinear filtering for this resize.
                Globals.bitmap1 = Bitmap.createScaledBitmap(Globals.bitmap1, Globals.bitmap1.getWidth() * height / Globals.bitmap1.getHeight(), height, false);
            }
            if(Globals.bitmap1.getWidth()> width) {
                Globals.bitmap1 = Bitmap.createScaledBitmap(Globals.bitmap1, width, Globals.bitmap1.getHeight()*width/Globals.bitmap1.getWidth() , false);
            }
        }
        else{
            // Landscape or square crop. Example: 4000x3000 on a 1080x1920 display becomes 1080x810
            // (3000*1080/4000), and the height check that follows then leaves it unchanged.
            if(Globals.bitmap1.getWidth()> width) {
                Globals.bitmap1 = Bitmap.createScaledBitmap(Globals.bitmap1, width, Globals.bitmap1.getHeight()*width/Globals.bitmap1.getWidth() , false);
            }
            if(Globals.bitmap1.getHeight()> height) {
                Globals.bitmap1 = Bitmap.createScaledBitmap(Globals.bitmap1, Globals.bitmap1.getWidth() * height / Globals.bitmap1.getHeight(), height, false);
            }
        }


        // The next screen starts only after Globals.bitmap1 holds the final resized bitmap. finish
        // removes this screen, so Back from the next screen does not return to cropping.
        startActivity(new Intent(this, Erase_Lasso_Activity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // A screen left before Done's timer ends saves nothing and opens nothing.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes the screen explicitly, then lets the default back handling run as well.
        finish();
        super.onBackPressed();
    }

    /**
     * Creates the Facebook interstitial with the InterstitialAd2 string as its placement id and
     * starts the first load. Only the dismiss callback does anything; the others are empty.
     */
    private void initFBInterstitial(Context mContext) {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.InterstitialAd2));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After the ad closes, a new one is requested so a later show has one ready. The
                // request is skipped if an ad is already loaded.
                if (interstitialAd != null && !(interstitialAd.isAdLoaded())) {
                    interstitialAd.loadAd();
                }
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Prefers the Facebook ad. If it is missing or not loaded, the Google ad is shown if it is
     * loaded, and loadGInterstitial is then called for another. When neither ad is loaded, nothing
     * is shown.
     */
    public void showFBInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            showGInterstitial();
            loadGInterstitial();
        }
    }

    /**
     * This only creates the Google interstitial and sets its unit id and listener. Loading is left
     * to loadGInterstitial.
     */
    private void initGInterstitial(Context mContext) {
        // Uses the Google_Intertitial string resource as the unit id. Every listener callback is
        // empty, so no Google event requests a reload; only loadGInterstitial does.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(this.getString(R.string.Google_Intertitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Requests a Google ad only when the object exists and has no loaded ad, so repeated calls do
     * not replace an ad that is ready.
     */
    private void loadGInterstitial() {
        if (mInterstitialAd != null) {
            if (!mInterstitialAd.isLoaded()) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Shows the Google ad only if it is already loaded. Otherwise it returns without showing or
     * loading anything.
     */
    public void showGInterstitial() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

}
