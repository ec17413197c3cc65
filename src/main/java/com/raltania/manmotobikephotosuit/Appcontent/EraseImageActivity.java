/*
 * Lets the user erase parts of the image from SecondSplashActivity.sharedBitmap with two
 * EraseImageView instances, an editing view stacked over a preview view inside the main layout.
 * They are built only after that layout has been measured. Each tool button sets the editing
 * view's mode number and decides whether touches go to that view or to an EraseTouchListener on
 * the container. The seek bars feed brush radius, offset and threshold into the editing view. Save
 * runs TrimTask in the background, which stores the erased image, trimmed to its visible pixels,
 * in Cropping.croppedBitmap and then opens FinalEdit for a result.
 */
package com.raltania.manmotobikephotosuit.Appcontent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltania.manmotobikephotosuit.Appcontent.listener.EraseTouchListener;
import com.raltania.manmotobikephotosuit.R;
import com.raltania.manmotobikephotosuit.SplashExit.activities.SecondSplashActivity;
import com.raltania.manmotobikephotosuit.SplashExit.utils.BitmapScaler;

public class EraseImageActivity extends AppCompatActivity implements View.OnClickListener {

    private FrameLayout bootmlayer;
    private EraseImageView eraseView;
    private EraseImageView previewView;
    private LinearLayout lay_offset_seek;
    public LinearLayout autobutton;
    private LinearLayout laythreshold;
    public LinearLayout manualbutton;
    public LinearLayout restorebutton;
    public LinearLayout zoombutton;
    private RelativeLayout mainLayout;
    private ImageView btnBack;
    private ImageView btnSave;
    private ImageView btnRedo;
    private ImageView btnUndo;
    private SeekBar seekbarRadius;
    private SeekBar seekbarOffset;
    /**
     * The offset bar inside the threshold panel. It and seekbarOffset both write the same offset
     * into eraseView, and each tool button syncs the visible bar from getOffset() first.
     */
    private SeekBar seekbarOffset1;
    private SeekBar seekbarThreshhold;
    private TextView tvAuto;
    private TextView tvManual;
    private TextView tvZoom;
    private ImageView zoomIcon;
    private TextView tvRestore;
    private ImageView restoreIcon;
    private ImageView autoIcon;
    private ImageView manualIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_erase_image);
        bindViews();
    }

    private void bindViews() {
        btnBack = (ImageView) findViewById(R.id.iv_Back);
        btnBack.setOnClickListener(this);
        btnSave = (ImageView) findViewById(R.id.iv_save);
        btnSave.setOnClickListener(this);
        zoombutton = (LinearLayout) findViewById(R.id.iv_Zoom);
        zoombutton.setOnClickListener(this);
        restorebutton = (LinearLayout) findViewById(R.id.iv_Restore);
        restorebutton.setOnClickListener(this);
        autobutton = (LinearLayout) findViewById(R.id.iv_Auto);
        autobutton.setOnClickListener(this);
        manualbutton = (LinearLayout) findViewById(R.id.iv_Manual);
        manualbutton.setOnClickListener(this);
        btnRedo = (ImageView) findViewById(R.id.iv_Redo);
        btnRedo.setOnClickListener(this);
        btnUndo = (ImageView) findViewById(R.id.iv_Undo);
        btnUndo.setOnClickListener(this);
        lay_offset_seek = (LinearLayout) findViewById(R.id.lay_offset_seek);
        seekbarRadius = (SeekBar) findViewById(R.id.radius_seekbar);
        seekbarOffset = (SeekBar) findViewById(R.id.offset_seekbar);
        laythreshold = (LinearLayout) findViewById(R.id.lay_threshold_seek);
        seekbarThreshhold = (SeekBar) findViewById(R.id.threshold_seekbar);
        seekbarOffset1 = (SeekBar) findViewById(R.id.offset_seekbar1);
        seekbarOffset1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress is shifted down by 300, so bar position 500 (set in setupEraseView)
                // gives offset 200 and position 0 gives -300. This callback also runs when code
                // changes the progress, not only on user drags.
                eraseView.setOffset(progress - 300);
                eraseView.invalidate();
            }
        });

        seekbarOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Same shift as the other offset bar; onClick reverses it with getOffset() + 300,
                // so showing the bar leaves the offset unchanged.
                eraseView.setOffset(progress - 300);
                eraseView.invalidate();
            }
        });

        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
        // set up the erase views once the layout has its size
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                setupEraseView(SecondSplashActivity.sharedBitmap);
                hideControlPanels();
                previewView.setVisibility(View.GONE);
                // The screen starts in the same state as the Zoom button: the erase view ignores
                // touches, the container's EraseTouchListener receives them, and mode 0 is set.
                eraseView.setTouchEnabled(false);
                mainLayout.setOnTouchListener(new EraseTouchListener());
                eraseView.setMODE(0);
                eraseView.invalidate();
            }
        });

        seekbarRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The radius is never below 10: bar 0 gives 10, and the setup value 18 gives 28.
                eraseView.setRadius(progress + 10);
                eraseView.invalidate();
            }
        });

        seekbarThreshhold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The threshold is progress plus 10, so the setup value 20 gives 30. Unlike the
                // other bars, no redraw is requested here.
                eraseView.setThreshold(seekBar.getProgress() + 10);
            }
        });

        restoreIcon = (ImageView) findViewById(R.id.image_restore);
        tvRestore = (TextView) findViewById(R.id.ttrestore);
        zoomIcon = (ImageView) findViewById(R.id.image_zoom);
        tvZoom = (TextView) findViewById(R.id.ttzoom);
        autoIcon = (ImageView) findViewById(R.id.image_auto);
        tvAuto = (TextView) findViewById(R.id.ttauto);
        manualIcon = (ImageView) findViewById(R.id.image_manual);
        tvManual = (TextView) findViewById(R.id.tt_manual);
        bootmlayer = (FrameLayout) findViewById(R.id.bootmlayer);
    }

    /**
     * Builds fresh views every call and scales the image to the measured container size, so it
     * must run after layout. eraseView has to be assigned before the setProgress calls below,
     * because those fire the listeners registered in bindViews, which call into it.
     */
    private void setupEraseView(Bitmap imageBitmap) {
        eraseView = new EraseImageView(this);
        previewView = new EraseImageView(this);

        int width = mainLayout.getWidth();
        int height = mainLayout.getHeight();
        Bitmap bitmap = BitmapScaler.scaleToFit(imageBitmap, width, height);
        eraseView.setImageBitmap(bitmap);
        eraseView.setTouchEnabled(false);
        eraseView.setMODE(0);
        eraseView.invalidate();

        // Triggers the offset listener, giving an initial offset of 500 - 300 = 200.
        seekbarOffset.setProgress(500);

        seekbarRadius.setProgress(18);
        seekbarThreshhold.setProgress(20);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.main_rel_parent);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                relativeLayout.getWidth(), relativeLayout.getHeight());
        // Old children are removed and the container's scale is reset to 1, so a rebuilt view
        // starts unzoomed. The preview view is added first so that the editing view is drawn on
        // top of it.
        mainLayout.removeAllViews();
        mainLayout.setScaleX(1);
        mainLayout.setScaleY(1);
        mainLayout.addView(previewView);
        mainLayout.addView(eraseView);
        // Fixes the parent layout at the size it has right now, using the width and height
        // measured before the views were swapped.
        relativeLayout.setLayoutParams(layoutParams);

        // The preview view uses mode 5, never takes touches, and stays hidden until Restore makes
        // it visible.
        previewView.setMODE(5);
        previewView.setTouchEnabled(false);
        eraseView.invalidate();

        previewView.setVisibility(View.GONE);
    }

    private void hideControlPanels() {
        lay_offset_seek.setVisibility(View.GONE);
        laythreshold.setVisibility(View.GONE);
    }

    // Trims the fully transparent border; returns null when no pixel is visible.
    Bitmap cropToContent(Bitmap bmp) {
        // Scans every pixel and keeps the smallest and largest x and y whose alpha is above zero.
        // For example, if the only visible pixels are at (2,3) and (5,7), the box runs from x 2 to
        // 5 and y 3 to 7, giving a 4 by 5 bitmap cut from (2,3).
        int imgWidth = bmp.getWidth();
        int imgHeight = bmp.getHeight();

        int smallX = imgWidth;
        int smallY = imgHeight;
        int largeX = -1;
        int largeY = -1;

        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                // The alpha is the top byte of the ARGB int. The mask is needed because >> keeps
                // the sign bit, so an opaque pixel would otherwise give -1.
                if (((bmp.getPixel(x, y) >> 24) & 0xff) > 0) {
                    if (x < smallX) {
                        smallX = x;
                    }
                    if (x > largeX) {
                        largeX = x;
                    }
                    if (y < smallY) {
                        smallY = y;
                    }
                    if (y > largeY) {
                        largeY = y;
                    }
                }
            }
        }

        // The bounds stay at their start values (largeX = -1, smallX = width) only when no pixel
        // had any alpha, and that is the case that returns null.
        if (largeX >= smallX && largeY >= smallY) {
            bmp = Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY
                    - smallY + 1);
            return bmp;
        } else {
            return null;
        }
    }

    /**
     * Runs the slow per-pixel trim off the UI thread. onPreExecute shows a wait dialog, and
     * onPostExecute closes it before opening FinalEdit. The String parameters and the result are
     * not used for data.
     */
    private class TrimTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            return trimImage(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // FinalEdit is started with request code 111 and reads the trimmed image from
            // Cropping.croppedBitmap, not from the intent.
            startActivityForResult(new Intent(EraseImageActivity.this, FinalEdit.class), 111);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EraseImageActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        protected String trimImage(String... params) {
            publishProgress("Sleeping...");
            Cropping.croppedBitmap = eraseView.getFinalBitmap();
            // If everything was erased, cropToContent returns null and that null is what gets
            // stored for FinalEdit.
            Cropping.croppedBitmap = cropToContent(Cropping.croppedBitmap);
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // One slide-in animation per click, used by the Manual, Auto and Restore branches: the
        // bottom panel moves up 200 px into place and stays at its end position because of
        // setFillAfter.
        Animation animationsec = new TranslateAnimation(0, 0, 200, 0);
        switch (v.getId()) {
            case R.id.iv_Back:
                hideControlPanels();
                previewView.setVisibility(View.GONE);
                finish();
                break;
            case R.id.iv_save:
                hideControlPanels();
                previewView.setVisibility(View.GONE);
                // Panels and the preview are hidden before the background trim starts, so the
                // screen is in a neutral state while the wait dialog is up.
                new TrimTask().execute();
                break;
            case R.id.iv_Manual:
                hideControlPanels();
                previewView.setVisibility(View.GONE);
                // The bar is first set to the current offset plus 300, so its listener writes the
                // same offset back and nothing jumps when the panel appears.
                seekbarOffset.setProgress(eraseView
                        .getOffset() + 300);
                eraseView.setTouchEnabled(true);
                mainLayout
                        .setOnTouchListener(null);
                eraseView.setMODE(1);
                eraseView.invalidate();

                lay_offset_seek.setVisibility(View.VISIBLE);
                animationsec.setDuration(500);
                animationsec.setFillAfter(true);
                bootmlayer.startAnimation(animationsec);

                break;
            case R.id.iv_Auto:
                hideControlPanels();
                previewView.setVisibility(View.GONE);
                // Auto mode uses the offset bar in the threshold panel, so that bar is the one
                // synced here.
                seekbarOffset1
                        .setProgress(eraseView.getOffset() + 300);
                laythreshold.setVisibility(View.VISIBLE);
                animationsec.setDuration(500);
                animationsec.setFillAfter(true);
                bootmlayer.startAnimation(animationsec);

                eraseView.setTouchEnabled(true);
                mainLayout
                        .setOnTouchListener(null);
                eraseView.setMODE(2);
                eraseView.invalidate();
                break;
            case R.id.iv_Zoom:
                hideControlPanels();
                previewView.setVisibility(View.GONE);

                eraseView.setTouchEnabled(false);
                // A new EraseTouchListener is attached on every Zoom click, and erase-view touch
                // is turned off so that gestures move the container instead of editing.
                mainLayout.setOnTouchListener(new EraseTouchListener());

                eraseView.setMODE(0);
                eraseView.invalidate();

                break;
            case R.id.iv_Restore:
                hideControlPanels();
                // Restore is the only tool that shows the preview view beneath the editing view
                // while it is active.
                previewView.setVisibility(View.VISIBLE);
                seekbarOffset.setProgress(eraseView
                        .getOffset() + 300);
                lay_offset_seek.setVisibility(View.VISIBLE);
                animationsec.setDuration(500);
                animationsec.setFillAfter(true);
                bootmlayer.startAnimation(animationsec);
                eraseView.setTouchEnabled(true);
                mainLayout
                        .setOnTouchListener(null);
                eraseView.setMODE(4);

                eraseView.invalidate();
                break;
            case R.id.iv_Undo:
                // The undo runs on the UI thread. The helper thread then sleeps 500 ms before
                // closing the non-cancelable dialog, so "Undo..." stays visible for about half a
                // second.
                final ProgressDialog dialog = ProgressDialog.show(this, "", "Undo...", true);
                dialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    eraseView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).start();
                break;
            case R.id.iv_Redo:
                // Works like the Undo branch but calls redo. The dialog is closed after the helper
                // thread's 500 ms sleep.
                final ProgressDialog dialog1 = ProgressDialog.show(this, "", "Redo...", true);
                dialog1.setCancelable(false);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    eraseView.redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog1.dismiss();
                    }
                }).start();

                break;
            default:
                break;
        }
    }
}
