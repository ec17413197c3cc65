/*
 * Shows the image held in SecondSplashActivity.sharedBitmap in a crop view. The user can rotate it
 * and pick a free, original, round or fixed-ratio crop frame. On Done, the cropped result replaces
 * that same static field before EraseImageActivity is opened, so the next screen reads its input
 * from there. While the screen starts, a loading dialog covers a Facebook interstitial load, and
 * the loaded callback shows the ad. An AdMob interstitial is also created and requested; it is
 * shown after Done and re-requested each time one is closed.
 */
package com.raltania.manmotobikephotosuit.Appcontent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.isseiaoki.simplecropview.CropImageView;
import com.raltania.manmotobikephotosuit.R;
import com.raltania.manmotobikephotosuit.SplashExit.activities.SecondSplashActivity;

public class Cropping extends AppCompatActivity implements View.OnClickListener {
    private ImageView rotateRightButton;
    private ImageView rotateLeftButton;
    private ImageView cancelButton;
    private ImageView doneButton;
    LinearLayout cropFreeLayout;
    LinearLayout cropOriginalLayout;
    LinearLayout cropRoundLayout;
    LinearLayout crop16By9Layout;
    LinearLayout crop7By5Layout;
    LinearLayout crop5By4Layout;
    LinearLayout crop3By2Layout;
    CropImageView cropView;
    /**
     * onCreate points this at the same Bitmap object as the incoming image, and
     * EraseImageActivity's trim task later replaces it with its trimmed result, so several screens
     * read and write it as shared static state.
     */
    public static Bitmap croppedBitmap;
    private InterstitialAd facebookInterstitial;
    /**
     * Created and shown in onCreate. It is closed by whichever comes first: the Facebook loaded
     * callback, the 2 s delay after a load error, the 5 s timer, or onDestroy.
     */
    private ProgressDialog loadingDialog;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    /**
     * Only creates the AdMob interstitial and attaches its listener; no ad is fetched until
     * requestAdMobAd runs, which onCreate calls right after this.
     */
    private void loadAdMobAd(Context context) {
        this.adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        this.adMobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        this.adMobInterstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            public void onAdOpened() {
                super.onAdOpened();
            }

            public void onAdClosed() {
                super.onAdClosed();
                // request the next ad once this one is closed
                Cropping.this.requestAdMobAd();
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

    }

    /**
     * Builds the Facebook interstitial and starts its load; the result arrives later through the
     * listener, and only the loaded and error callbacks act on it.
     */
    private void loadFacebookAd() {
        this.facebookInterstitial = new InterstitialAd(this, getString(R.string.fb_interstitial));
        this.facebookInterstitial.setAdListener(new InterstitialAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                // The dialog is closed and the ad shown only when the interstitial is non-null and
                // has loaded.
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    loadingDialog.dismiss();
                    facebookInterstitial.show();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr","onError:n " +adError.getErrorCode() +" "+adError.getErrorMessage());
                // On a load error the dialog is not closed at once; it stays up for another 2000
                // ms before this runnable dismisses it.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                }, 2000);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        this.facebookInterstitial.loadAd();

    }
    /**
     * Looks up every control and routes all their clicks to this activity's onClick, which tells
     * them apart by view id. The view starts in FREE mode so that it matches the free-crop choice.
     */
    private void bindViews() {

        cropView = (CropImageView) findViewById(R.id.cropImageView);
        cropFreeLayout = (LinearLayout) findViewById(R.id.ic_crop_free);
        cropOriginalLayout = (LinearLayout) findViewById(R.id.ic_crop_original);
        cropRoundLayout = (LinearLayout) findViewById(R.id.ic__crop_round);
        crop3By2Layout = (LinearLayout) findViewById(R.id.ic_crop_3_2);
        crop5By4Layout = (LinearLayout) findViewById(R.id.ic_crop_5_4);
        crop7By5Layout = (LinearLayout) findViewById(R.id.ic_crop_7_5);
        crop16By9Layout = (LinearLayout) findViewById(R.id.ic_crop_16_9);
        cropView.setCropMode(CropImageView.CropMode.FREE);
        doneButton = (ImageView) findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);

        cancelButton = (ImageView) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);

        rotateLeftButton = (ImageView) findViewById(R.id.buttonRotateLeft);
        rotateLeftButton.setOnClickListener(this);

        rotateRightButton = (ImageView) findViewById(R.id.buttonRotateRight);
        rotateRightButton.setOnClickListener(this);
        cropFreeLayout.setOnClickListener(this);
        cropOriginalLayout.setOnClickListener(this);
        cropRoundLayout.setOnClickListener(this);

        crop3By2Layout.setOnClickListener(this);

        crop5By4Layout.setOnClickListener(this);

        crop7By5Layout.setOnClickListener(this);
        crop16By9Layout.setOnClickListener(this);
    }
    /**
     * The null check matters because this runs both from onCreate, after loadAdMobAd, and from
     * onAdClosed to fetch the next ad.
     */
    private void requestAdMobAd() {
        if (this.adMobInterstitial != null) {
            this.adMobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }
    private void showAdMobAd() {
        if (this.adMobInterstitial != null && this.adMobInterstitial.isLoaded()) {
            this.adMobInterstitial.show();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.buttonDone:
                    // Writing the cropped bitmap back into the shared field before starting
                    // EraseImageActivity is what hands it over, because that screen reads
                    // sharedBitmap once its layout is ready.
                    SecondSplashActivity.sharedBitmap = cropView.getCroppedBitmap();
                    startActivity(new Intent(this, EraseImageActivity.class));
                    // Does nothing unless the AdMob interstitial exists and has loaded.
                    showAdMobAd();
                    break;
                case R.id.buttonCancel:
                    finish();
                    break;
                case R.id.buttonRotateLeft:
                    // ROTATE_M90D turns the image by -90 degrees, the opposite direction to the
                    // right-rotate button below.
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
                case R.id.ic_crop_free:
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.ic_crop_original:
                    // FIT_IMAGE sizes the frame to the image's own aspect ratio; this is the
                    // "original" choice.
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.ic__crop_round:
                    cropView.setCropMode(CropImageView.CropMode.CIRCLE);
                    break;
                case R.id.ic_crop_3_2:
                    // The 3:2, 5:4 and 7:5 choices use a custom width:height ratio, while 16:9
                    // uses the library's built-in mode.
                    cropView.setCustomRatio(3, 2);
                    break;
                case R.id.ic_crop_5_4:
                    cropView.setCustomRatio(5, 4);
                    break;
                case R.id.ic_crop_7_5:
                    cropView.setCustomRatio(7, 5);
                    break;
                case R.id.ic_crop_16_9:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
            }
        } catch (Exception | Error e) {
            // Any Exception or Error from the crop-view calls above, such as running out of memory
            // while building the cropped bitmap, ends here as a short toast instead of closing the
            // app.
            Toast.makeText(this, "Could Not Crop Image !!", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onDestroy() {
        // A dialog still shown when the screen closes would leak its window.
        loadingDialog.dismiss();
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title and full-screen window settings are both applied before the layout is
        // inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cropping);
        // The dialog is shown before the Facebook load starts, so the ad's loaded callback always
        // has a dialog to dismiss.
        this.loadingDialog = new ProgressDialog(this,R.style.FbAdDialogStyle);
        this.loadingDialog.setMessage("Loading Ads..");
        this.loadingDialog.show();
        Handler mHandler = new Handler();
        // This caps the ad wait at 5000 ms, so the user is never blocked for longer if neither
        // Facebook callback arrives.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        }, 5000);
        loadFacebookAd();
        try {
            bindViews();
            // With no incoming image the screen shows a toast and finishes. Any Exception or Error
            // thrown during binding is caught and ignored, so the AdMob setup below still runs
            // either way.
            if (SecondSplashActivity.sharedBitmap != null) {
                croppedBitmap = SecondSplashActivity.sharedBitmap;
                cropView.setImageBitmap(SecondSplashActivity.sharedBitmap);
            } else {
                Toast.makeText(this, "Invalid Image Please Try Another one !!", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception ignored) {} catch (Error err) {
        }
        // Creating the AdMob ad must come before requesting it; otherwise requestAdMobAd finds a
        // null field and skips the load.
        loadAdMobAd(this);
        requestAdMobAd();
    }


}
