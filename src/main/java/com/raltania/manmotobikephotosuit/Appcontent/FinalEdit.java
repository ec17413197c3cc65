/*
 * Runs the final editing screen, where the cropped photo from Cropping.croppedBitmap sits under a
 * frame image on a chosen background. The user can tint or adjust both images, add image and text
 * stickers, swap the photo, and save the whole canvas as a JPEG. onCreate binds the views and then
 * calls the setup methods, each of which attaches an adapter or listener; after that, all work
 * happens in those callbacks. Stickers are StickerView children of canvasLayout, tracked in
 * stickerViews, and activeSticker points at the one last put in edit mode. Text typed in
 * textEditor is captured to a bitmap, trimmed to its opaque pixels and added as a bitmap sticker.
 * Saving captures canvasLayout, writes it to external storage and opens ShareActivity.
 */
package com.raltania.manmotobikephotosuit.Appcontent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.raltania.manmotobikephotosuit.R;
import com.raltania.manmotobikephotosuit.Appcontent.adapter.BackgroundAdapter;
import com.raltania.manmotobikephotosuit.Appcontent.adapter.ColorAdapter;
import com.raltania.manmotobikephotosuit.Appcontent.adapter.FontAdapter;
import com.raltania.manmotobikephotosuit.Appcontent.adapter.FrameAdapter;
import com.raltania.manmotobikephotosuit.Appcontent.adapter.StickerAdapter;
import com.raltania.manmotobikephotosuit.Appcontent.adapter.TextBgColorAdapter;
import com.raltania.manmotobikephotosuit.Appcontent.adapter.TextColorAdapter;
import com.raltania.manmotobikephotosuit.Appcontent.listener.EraseTouchListener;
import com.raltania.manmotobikephotosuit.SplashExit.activities.SecondSplashActivity;
import com.raltania.manmotobikephotosuit.SplashExit.activities.ShareActivity;
import com.raltania.manmotobikephotosuit.SplashExit.utils.BitmapScaler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Activity that owns every editing control of the screen. Its static fields outlive the instance,
 * so other screens can read them: imagePicked, textApplied, the captured sharedBitmap and the font
 * path list.
 */
public class FinalEdit extends android.support.v7.app.AppCompatActivity {
    /**
     * imagePicked is set just before Cropping is started for a newly picked photo and cleared in
     * onResume and onDestroy; textApplied becomes true once a text sticker has been added.
     */
    public static boolean imagePicked, textApplied;
    /**
     * Holds the last canvas capture taken by the save button; it is assigned before the file is
     * written, so it is set even when saving fails.
     */
    public static Bitmap sharedBitmap;
    /**
     * Asset paths of the fonts, each already prefixed with "font/" by setupFontList, so a position
     * from the font grid can be passed straight to Typeface.createFromAsset.
     */
    public static String[] fontFiles;
    ImageView frameImage, backButton, closeButton, doneButton, shadowIcon;
    ImageView photoView, saveButton;
    /**
     * Frame drawables shown in the frame list; a list position indexes this array directly, so the
     * adapter and the click handler must see the same array.
     */
    public int[] frameIds = {
            R.drawable.suit1, R.drawable.suit2, R.drawable.suit3, R.drawable.suit4, R.drawable.suit5,
            R.drawable.suit7, R.drawable.suit8, R.drawable.suit9, R.drawable.suit10, R.drawable.suit11,
            R.drawable.suit13, R.drawable.suit14, R.drawable.suit15,
    };
    /**
     * Background drawables for backImageView, indexed by position in the background list the same
     * way frameIds is indexed by the frame list.
     */
    public int[] backgroundIds = {
            R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5,
            R.drawable.bg_7, R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10, R.drawable.bg_11,
            R.drawable.bg_13, R.drawable.bg_14, R.drawable.bg_15,
    };
    /**
     * Both arrays stay null until loadColorArrays runs, so every adapter that reads them must be
     * built after that call.
     */
    public int[] rainbowColors, textColors;
    HorizontalListView filterList, stickerList, frameList, backgroundList;
    RelativeLayout canvasLayout;
    LinearLayout changeImageLayout, frameLayout, filterLayout, stickerLayout, backgroundLayout, textLayout, editLayout, editOptionLayout, optionLayout, textDemoLayout, textFontLayout, textColorLayout, textBgLayout, textOpacityLayout, mainTextLayout, editTextContainer, textFontButton, textColorButton, textShadowButton, textBgButton, textOpacityButton;
    EditText textEditor;
    /**
     * shadowEnabled starts true and means the next press of the shadow button adds a shadow;
     * fontChanged and selectedFont record the last font picked from the grid.
     */
    boolean shadowEnabled = true, fontChanged;
    GridView fontGrid, colorGrid, backgroundGrid;
    int selectedFont;
    public SeekBar brightnessSeekBar;
    public SeekBar contrastSeekBar;
    public SeekBar saturationSeekBar;
    public SeekBar hueSeekBar;
    /**
     * Opacity given to the next bitmap sticker, copied from the text editor's alpha when text is
     * applied; 1.0f is fully opaque.
     */
    float stickerAlpha = 1.0f;
    SeekBar opacitySeekBar;
    Animation fadeInAnim, fadeOutAnim;
    private StickerView activeSticker;
    private ImageView backImageView;
    private LinearLayout eraseLayout;
    /**
     * Mirrors the stickers added to canvasLayout, so indexOf on it finds a sticker's place; every
     * add and delete updates both this list and the layout.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    int[] stickerIds = {R.drawable.str_1, R.drawable.str_2, R.drawable.str_3, R.drawable.str_4, R.drawable.str_5, R.drawable.str_6, R.drawable.str_7, R.drawable.str_8, R.drawable.str_9, R.drawable.str_10, R.drawable.str_11, R.drawable.str_12, R.drawable.str_13, R.drawable.str_14, R.drawable.str_15, R.drawable.str_16, R.drawable.str_17, R.drawable.str_18, R.drawable.str_19, R.drawable.str_20, R.drawable.str_21, R.drawable.str_22, R.drawable.str_23, R.drawable.str_24, R.drawable.str_25};

    // crops the bitmap to the bounding box of its non-transparent pixels, or returns null if there are none
    public static Bitmap trimTransparent(Bitmap bmp) {
        // Start the minimum corners past the far edge and the maximum corners at -1, so the first
        // opaque pixel found sets all four bounds.
        int smallX = bmp.getWidth(), smallY = bmp.getHeight();
        int largeX = -1, largeY = -1;

        // Scans every pixel row by row. The cost grows with width times height, because getPixel
        // is called once per pixel.
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                // Shifting the ARGB int right by 24 and masking with 0xFF leaves the alpha byte, 0
                // to 255. Any value above 0, even a nearly invisible pixel, counts as content.
                int alpha = (bmp.getPixel(x, y) >> 24) & 0xFF;
                if (alpha > 0) {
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

        // Example: in a 4x3 bitmap with opaque pixels only at (1,0) and (2,2), the bounds end as x
        // 1..2 and y 0..2, so a 2x3 crop starting at (1,0) is returned. With no opaque pixel,
        // largeX stays -1, below smallX, and null is returned.
        return (largeX >= smallX && largeY >= smallY)
                ? Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1)
                : null;
    }

    /**
     * Draws a view into a new ARGB bitmap of the view's current size. A view not yet laid out has
     * width or height 0, and Bitmap.createBitmap throws IllegalArgumentException for that.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        // The background is painted first and the view's content is drawn over it. A text
        // background color set from the text background list therefore ends up inside the capture.
        if (bgDrawable != null) bgDrawable.draw(canvas);
        else canvas.drawColor(Color.TRANSPARENT);
        // View.draw paints the view's own content and its children, so for canvasLayout the
        // capture holds the photo, frame and every sticker in drawing order.
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Hides the soft keyboard for whichever view has focus. When nothing is focused, a throwaway
     * View is made so getWindowToken is still called on a non-null object.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // imagePicked is static, so it is reset here to keep the flag from carrying over to the
        // next time this screen is created.
        imagePicked = false;
    }

    /**
     * Takes edit mode away from the previous active sticker before granting it to the new one, so
     * two stickers are never left marked in edit by this method.
     */
    private void setActiveSticker(StickerView sticker) {
        if (activeSticker != null) activeSticker.setInEdit(false);
        activeSticker = sticker;
        sticker.setInEdit(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows a cropped bitmap that is waiting in Cropping.croppedBitmap. Unlike onCreate, this
        // does not set the field back to null, so each later resume sets the same bitmap again
        // while it stays non-null.
        if (Cropping.croppedBitmap != null) {
            photoView.setImageBitmap(Cropping.croppedBitmap);
            imagePicked = false;
        }
    }

    /**
     * Adds a drawable sticker over the whole canvas and makes it the active one. The current
     * sticker leaves edit mode first, and the new one is then added to both canvasLayout and
     * stickerViews.
     */
    private void addSticker(int id) {

        clearActiveSticker();
        final StickerView sticker = new StickerView(this);
        sticker.setImageResource(id);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Delete removes the sticker from the tracking list and from the layout, keeping
                // the two in step.
                stickerViews.remove(sticker);
                canvasLayout.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView touched) {
                // Moves edit mode to the touched sticker. This relies on activeSticker being
                // non-null, which holds after any sticker has been added, because
                // clearActiveSticker keeps the reference.
                activeSticker.setInEdit(false);
                activeSticker = touched;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView touched) {
                // Moves the touched sticker to the end of stickerViews unless it is already last.
                // Only the list is reordered here; canvasLayout's child order is not changed by
                // this code.
                int currentIndex = stickerViews.indexOf(touched);
                if (currentIndex == stickerViews.size() - 1) {
                    return;
                }
                StickerView currentSticker = (StickerView) stickerViews.remove(currentIndex);
                stickerViews.add(stickerViews.size(), currentSticker);
            }
        });
        // Every sticker covers the whole canvas.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        canvasLayout.addView(sticker, layoutParams);
        stickerViews.add(sticker);
        setActiveSticker(sticker);

    }

    /**
     * Same as addSticker but for a bitmap, such as captured text. The new sticker takes
     * stickerAlpha, so the opacity chosen in the text panel carries into the sticker.
     */
    private void addBitmapSticker(Bitmap bitmap) {
        clearActiveSticker();
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(bitmap);
        sticker.setAlpha(stickerAlpha);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Keeps stickerViews and canvasLayout in step when this bitmap sticker is deleted.
                stickerViews.remove(sticker);
                canvasLayout.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView touched) {
                activeSticker.setInEdit(false);
                activeSticker = touched;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView touched) {
                // adds a copy of the active text sticker
                clearActiveSticker();
                // The copy is taken from activeSticker, not from the touched argument. It is
                // captured at full view size, trimmed, and added as a new bitmap sticker with the
                // current stickerAlpha.
                int currentIndex = stickerViews.indexOf(activeSticker);
                View view = stickerViews.get(currentIndex);
                Bitmap trimmed = trimTransparent(FinalEdit.captureView(view));
                addBitmapSticker(trimmed);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        canvasLayout.addView(sticker, layoutParams);
        stickerViews.add(sticker);
        setActiveSticker(sticker);

    }


    /**
     * Writes the bitmap as a JPEG into a folder named after the app under external storage, then
     * asks the media scanner to index it. Returns true only when compress reported success and no
     * exception was thrown.
     */
    private boolean saveToGallery(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File dcimPath = Environment.getExternalStorageDirectory();
        File fullImagePath = new File( dcimPath.getAbsolutePath() + "/" + getString(R.string.app_name) );
        // mkdirs' result is not checked; if the folder cannot be made, the FileOutputStream
        // constructor throws and the catch returns false.
        fullImagePath.mkdirs();
        // The name is the local time to the second plus ".jpg", so two saves within the same
        // second get the same name and the later one replaces the file.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        File newImageFile = new File(fullImagePath, fileName);
        // The public path is set before the write is tried, so it holds this file's path even when
        // the method then returns false.
        BitmapScaler.savedImagePath= dcimPath.getAbsolutePath() + "/" + getString(R.string.app_name) + "/" + fileName;
        try {
            OutputStream out = new FileOutputStream(newImageFile);
            // JPEG has no alpha channel, so transparency in the capture is not kept. 100 is the
            // highest quality setting. compress returns false when the stream fails to write.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            if (!written) return false;
            // The scan broadcast lets gallery apps list the new file without waiting for a full
            // media rescan.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newImageFile)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fills rainbowColors and textColors from two color array resources. getColor returns the
     * default 0, fully transparent, for an entry that is not a color, and each TypedArray is
     * recycled once read, as TypedArray requires.
     */
    public void loadColorArrays() {
        TypedArray rainbow = getApplication().getResources().obtainTypedArray(R.array.rainbow);
        rainbowColors = new int[rainbow.length()];
        for (int i = 0; i < rainbow.length(); i++) {
            rainbowColors[i] = rainbow.getColor(i, 0);
        }
        rainbow.recycle();
        TypedArray textcolor = getApplication().getResources().obtainTypedArray(R.array.textcolorarr);
        textColors = new int[textcolor.length()];
        for (int i = 0; i < textcolor.length(); i++) {
            textColors[i] = textcolor.getColor(i, 0);
        }
        textcolor.recycle();
    }

    /**
     * Binds the frame list. A tap stores the selection in FrameAdapter's static position, redraws
     * the list so the highlight moves, and swaps the frame drawable.
     */
    private void setupFrameList() {
        FrameAdapter frameAdapter = new FrameAdapter(this, frameIds);
        frameList.setAdapter(frameAdapter);
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FrameAdapter.setSelectedPosition(position);
                frameAdapter.notifyDataSetChanged();
                frameImage.setImageResource(frameIds[position]);
            }
        });
    }

    /**
     * A tap in the sticker list adds a new sticker from stickerIds; the same sticker can be added
     * any number of times.
     */
    private void setupStickerList() {
        StickerAdapter stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addSticker(stickerIds[position]);
            }
        });
    }

    /**
     * A tap tints both the frame and the photo with the chosen rainbow color.
     * ImageView.setColorFilter(int) uses SRC_ATOP mode and replaces whatever filter the adjustment
     * seek bars set before.
     */
    private void setupTintList() {
        final ColorAdapter rainbowAdapter = new ColorAdapter(this, rainbowColors);
        filterList.setAdapter(rainbowAdapter);
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ColorAdapter.setSelectedPosition(position);
                rainbowAdapter.notifyDataSetChanged();
                frameImage.setColorFilter(rainbowColors[position]);
                photoView.setColorFilter(rainbowColors[position]);
            }
        });
    }

    /**
     * A tap sets the chosen drawable as the background of backImageView and moves the static
     * highlight in BackgroundAdapter.
     */
    private void setupBackgroundList() {
        final BackgroundAdapter imageAdapter = new BackgroundAdapter(this, backgroundIds);
        backgroundList.setAdapter(imageAdapter);
        backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BackgroundAdapter.setSelectedPosition(position);
                imageAdapter.notifyDataSetChanged();
                backImageView.setBackgroundResource(backgroundIds[position]);
            }
        });
    }


    /**
     * Toggles rather than shows the keyboard, so tapping the editor container while the keyboard
     * is open closes it; focus is then requested so typed keys reach textEditor.
     */
    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(textEditor.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        textEditor.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 matches the change image picker. If getBitmap throws, sharedBitmap
        // keeps its previous value and Cropping is still started.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri selectedImage = intent.getData();
            try {
                SecondSplashActivity.sharedBitmap = MediaStore.Images.Media.getBitmap(FinalEdit.this.getContentResolver(), selectedImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
            imagePicked = true;
            startActivity(new Intent(FinalEdit.this, Cropping.class));
        }
    }

    /**
     * Back first closes the text panel, then the edit options panel, and only leaves the screen
     * when neither is visible. Closing a panel restores the normal toolbar of back and save
     * buttons. Unlike the close button, back leaves the editor's text and styling as they were.
     */
    @Override
    public void onBackPressed() {
        if (textDemoLayout.getVisibility() == View.VISIBLE) {
            textDemoLayout.setVisibility(View.GONE);
            textDemoLayout.startAnimation(fadeOutAnim);
        } else if (editOptionLayout.getVisibility() == View.VISIBLE) {
            editOptionLayout.setVisibility(View.GONE);
        } else {
            finish();
            return;
        }
        closeButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void setupClickListeners() {
        // Tapping the photo takes edit mode off the active sticker.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearActiveSticker();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Cancels the open panel without applying it. For text, the editor is emptied and its
        // opacity, background and text color are set back to defaults. setProgress fires the
        // opacity listener when the value changes, which sets the alpha to 255/255f = 1.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("Range")
            @Override
            public void onClick(View v) {
                backButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);

                if (textDemoLayout.getVisibility() == View.VISIBLE) {
                    textDemoLayout.setVisibility(View.GONE);
                    FinalEdit.hideKeyboard(FinalEdit.this);
                    textEditor.setText("");
                    textEditor.clearFocus();
                    textEditor.setAlpha(255);
                    opacitySeekBar.setProgress(255);
                    textEditor.setBackgroundColor(Color.TRANSPARENT);
                    textEditor.setTextColor(Color.BLACK);
                    textDemoLayout.startAnimation(fadeOutAnim);
                } else if (editOptionLayout.getVisibility() == View.VISIBLE) {
                    editOptionLayout.setVisibility(View.GONE);
                }
            }
        });


        // Takes the active sticker out of edit mode and hides the option bar and background list
        // before canvasLayout is drawn, so these controls are not drawn into the capture. If
        // saving fails, the option bar comes back and the screen stays; otherwise ShareActivity
        // opens and this screen finishes.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearActiveSticker();
                optionLayout.setVisibility(View.INVISIBLE);
                backgroundList.setVisibility(View.GONE);
                sharedBitmap = FinalEdit.captureView(canvasLayout);
                if (!saveToGallery(sharedBitmap)) {
                    optionLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(FinalEdit.this, "Could Not Save Image !!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(FinalEdit.this, ShareActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Applies the open panel. For text, an empty editor only shows an error; non-empty text
        // becomes a bitmap sticker and the editor is reset. For the edit options, the panel just
        // closes and the adjustments already applied stay.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("Range")
            @Override
            public void onClick(View v) {
                if (textDemoLayout.getVisibility() == View.VISIBLE) {

                    FinalEdit.hideKeyboard(FinalEdit.this);

                    if (textEditor.length() != 0) {
                        backButton.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.GONE);
                        saveButton.setVisibility(View.VISIBLE);
                        doneButton.setVisibility(View.GONE);
                        textApplied = true;
                        // The alpha is read before the reset below. addBitmapSticker applies this
                        // value so the sticker keeps the chosen opacity.
                        stickerAlpha = textEditor.getAlpha();
                        textEditor.setCursorVisible(false);

                        // Capture happens before the editor is cleared below; reversed, the
                        // capture would hold only an empty editor and trimTransparent could return
                        // null. The capture is trimmed to the glyphs plus any opaque text
                        // background.
                        Bitmap trimmed = trimTransparent(FinalEdit.captureView(textEditor));
                        addBitmapSticker(trimmed);

                        textDemoLayout.setVisibility(View.GONE);
                        textEditor.setText("");
                        textEditor.clearFocus();
                        textEditor.setAlpha(255);
                        opacitySeekBar.setProgress(255);
                        textEditor.setBackgroundColor(Color.TRANSPARENT);
                        textEditor.setTextColor(Color.BLACK);
                        // The hint color is reset too, because picking a text color also recolors
                        // the hint.
                        textEditor.setHintTextColor(Color.BLACK);
                        textDemoLayout.startAnimation(fadeOutAnim);
                    } else {
                        textEditor.setError("Please Enter Something !!");
                    }
                } else if (editOptionLayout.getVisibility() == View.VISIBLE) {
                    editOptionLayout.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                }
            }
        });

        // Request code 1 is the value onActivityResult checks before loading the picked image and
        // starting Cropping.
        changeImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, 1);
            }
        });

        // Opens the text panel only when it is hidden, and swaps the toolbar to close and done
        // buttons, which close or apply the text.
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textDemoLayout.getVisibility() == View.GONE) {
                    textDemoLayout.startAnimation(fadeInAnim);
                    textDemoLayout.setVisibility(View.VISIBLE);
                    backgroundList.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Each list button below shows its own horizontal list only when that list is hidden and
        // hides the others. The frame button leaves backgroundList as it is.
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backgroundList.getVisibility() == View.GONE) {
                    backgroundList.startAnimation(fadeInAnim);
                    backgroundList.setVisibility(View.VISIBLE);
                    stickerList.setVisibility(View.GONE);
                    filterList.setVisibility(View.GONE);
                    frameList.setVisibility(View.GONE);
                }
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterList.getVisibility() == View.GONE) {
                    filterList.startAnimation(fadeInAnim);
                    filterList.setVisibility(View.VISIBLE);
                    backgroundList.setVisibility(View.GONE);
                    stickerList.setVisibility(View.GONE);
                    frameList.setVisibility(View.GONE);
                }
            }
        });
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerList.getVisibility() == View.GONE) {
                    stickerList.startAnimation(fadeInAnim);
                    stickerList.setVisibility(View.VISIBLE);
                    backgroundList.setVisibility(View.GONE);
                    filterList.setVisibility(View.GONE);
                    frameList.setVisibility(View.GONE);
                }
            }
        });
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frameList.getVisibility() == View.GONE) {
                    frameList.startAnimation(fadeInAnim);
                    frameList.setVisibility(View.VISIBLE);
                    filterList.setVisibility(View.GONE);
                    stickerList.setVisibility(View.GONE);
                }
            }
        });
        // Opens the brightness, contrast, saturation and hue panel and swaps the toolbar to close
        // and done, the same way the text panel does.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editOptionLayout.getVisibility() == View.GONE) {
                    editOptionLayout.startAnimation(fadeInAnim);
                    editOptionLayout.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.GONE);
                    frameList.setVisibility(View.GONE);
                    backgroundList.setVisibility(View.GONE);
                }
            }
        });
        editTextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleKeyboard();
            }
        });

    }

    /**
     * Each adjustment bar builds its filter from ColorFilters using the bar's raw progress and
     * sets it on both the photo and the frame. An ImageView holds one color filter, so moving any
     * bar, or picking a tint, replaces the effect of the others.
     */
    private void setupSeekBars() {
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                photoView.setColorFilter(ColorFilters.adjustBrightness(progress));
                frameImage.setColorFilter(ColorFilters.adjustBrightness(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                photoView.setColorFilter(ColorFilters.adjustContrast(progress));
                frameImage.setColorFilter(ColorFilters.adjustContrast(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                photoView.setColorFilter(ColorFilters.adjustSaturation(progress));
                frameImage.setColorFilter(ColorFilters.adjustSaturation(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                photoView.setColorFilter(ColorFilters.adjustHue(progress));
                frameImage.setColorFilter(ColorFilters.adjustHue(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a 0..1 alpha assuming a maximum of 255; for example 128 gives
                // 128/255f, about 0.50.
                textEditor.setAlpha(progress / 255f);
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
     * Wires the text tool buttons. Each one hides the keyboard first, then shows its own sub-panel
     * and hides the other three, so only one sub-panel is open at a time. The color, background
     * and opacity panels start hidden.
     */
    private void setupTextControls() {

        textColorLayout.setVisibility(View.GONE);
        textBgLayout.setVisibility(View.GONE);
        textOpacityLayout.setVisibility(View.GONE);

        textFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinalEdit.hideKeyboard(FinalEdit.this);
                if (textFontLayout.getVisibility() == View.GONE) {
                    textFontLayout.setVisibility(View.VISIBLE);
                    textColorLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });

        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinalEdit.hideKeyboard(FinalEdit.this);
                if (textColorLayout.getVisibility() == View.GONE) {
                    colorGrid.setVisibility(View.VISIBLE);
                    textColorLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });

        textBgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinalEdit.hideKeyboard(FinalEdit.this);
                if (textBgLayout.getVisibility() == View.GONE) {
                    textBgLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textColorLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });

        textShadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinalEdit.hideKeyboard(FinalEdit.this);
                // With shadowEnabled true, a black shadow of radius 3, offset -1 in x and 1 in y,
                // is added and the flag flips. A radius of 0 removes the shadow layer, so the
                // white color in the other branch does not show.
                if (shadowEnabled) {
                    textEditor.setShadowLayer(3,-1,1,getResources().getColor(R.color.black));
                    shadowIcon.setImageResource(R.drawable.ic_shadow_fill);
                    shadowEnabled = false;
                } else {
                    shadowIcon.setImageResource(R.drawable.ic_shadow);
                    textEditor.setShadowLayer(0, 0, 0, Color.WHITE);
                    shadowEnabled = true;
                }
            }
        });

        textOpacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinalEdit.hideKeyboard(FinalEdit.this);
                if (textOpacityLayout.getVisibility() == View.GONE) {
                    textOpacityLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textColorLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * The same color list drives both the text color and the hint color, so the placeholder
     * previews the chosen color.
     */
    private void setupTextColorList() {
        final TextColorAdapter colorAdapter = new TextColorAdapter(this, textColors);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textEditor.setTextColor(textColors[position]);
                textEditor.setHintTextColor(textColors[position]);
            }
        });
    }

    /**
     * The text background grid reuses textColors. The chosen color is painted as the editor's
     * background, so captureView includes it in the text sticker.
     */
    private void setupTextBgList() {
        final TextBgColorAdapter textBgColorAdapter = new TextBgColorAdapter(this, textColors);
        backgroundGrid.setAdapter(textBgColorAdapter);
        backgroundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textEditor.setBackgroundColor(textColors[position]);
            }
        });
    }

    /**
     * Lists the files in the "font" assets folder and prefixes each name in place, for example
     * "x.ttf" becomes "font/x.ttf", because createFromAsset takes paths from the assets root. The
     * grid is only set up when the list is non-null.
     */
    private void setupFontList() {

        try {
            fontFiles = getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fontFiles != null) {
            for (int i = 0; i < fontFiles.length; i++) {
                fontFiles[i] = "font/" + fontFiles[i];
            }
            FontAdapter fontAdapter = new FontAdapter(this, fontFiles);
            fontGrid.setAdapter(fontAdapter);
            fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A new Typeface is created from the asset on every tap; the chosen position
                    // is kept in selectedFont.
                    textEditor.setTypeface(Typeface.createFromAsset(getAssets(), fontFiles[position]));
                    fontChanged = true;
                    selectedFont = position;
                }
            });
        }

    }

    /**
     * Only leaves edit mode. activeSticker keeps its reference, so later calls to setActiveSticker
     * and onEdit can still reach it.
     */
    private void clearActiveSticker() {
        if (activeSticker != null) activeSticker.setInEdit(false);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, which is why the no-title and
        // fullscreen flags are set before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_edit);


        doneButton = (ImageView) findViewById(R.id.done);
        changeImageLayout = (LinearLayout) findViewById(R.id.changeimage);
        frameLayout = (LinearLayout) findViewById(R.id.feameLL);
        backButton = (ImageView) findViewById(R.id.back);
        photoView = (ImageView) findViewById(R.id.ourimage);
        backImageView = (ImageView) findViewById(R.id.back_image);
        frameImage = (ImageView) findViewById(R.id.framimgv);
        photoView.setOnTouchListener(new EraseTouchListener());

        frameImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                clearActiveSticker();
                return false;
            }
        });

        // The cropped bitmap is taken once and the field is set to null, so the onResume that
        // follows onCreate does not set it again. Without it, the screen opens with no photo and
        // only a toast.
        if (Cropping.croppedBitmap != null) {
            photoView.setImageBitmap(Cropping.croppedBitmap);
            Cropping.croppedBitmap = null;
        } else {
            Toast.makeText(this, "Something wents Wrong Please Try Another Image !!",Toast.LENGTH_SHORT).show();
        }
        backButton = (ImageView) findViewById(R.id.back);
        closeButton = (ImageView) findViewById(R.id.close);
        saveButton = (ImageView) findViewById(R.id.save);
        canvasLayout = (RelativeLayout) findViewById(R.id.mainRL);
        filterLayout = (LinearLayout) findViewById(R.id.filterLL);
        backgroundLayout = (LinearLayout) findViewById(R.id.backgroundLL);
        stickerLayout = (LinearLayout) findViewById(R.id.stickerLL);
        textLayout = (LinearLayout) findViewById(R.id.textLL);
        editLayout = (LinearLayout) findViewById(R.id.editLL);
        editOptionLayout = (LinearLayout) findViewById(R.id.editOptionLL);
        optionLayout = (LinearLayout) findViewById(R.id.optionLL);
        textDemoLayout = (LinearLayout) findViewById(R.id.TextDemo);
        filterList = (HorizontalListView) findViewById(R.id.filtertv);
        backgroundList = (HorizontalListView) findViewById(R.id.backgroundtv);
        stickerList = (HorizontalListView) findViewById(R.id.stickerlv);
        frameList = (HorizontalListView) findViewById(R.id.frametv);
        eraseLayout = (LinearLayout) findViewById(R.id.eraseLL);
        // The erase button opens EraseImageActivity; when it returns, onResume shows any bitmap
        // then left in Cropping.croppedBitmap.
        eraseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(FinalEdit.this,EraseImageActivity.class);
                startActivity(intent);

            }
        });
        opacitySeekBar = (SeekBar) findViewById(R.id.seek_opacity);
        fontGrid = (GridView) findViewById(R.id.fontGV);
        colorGrid = (GridView) findViewById(R.id.colorGV);
        backgroundGrid = (GridView) findViewById(R.id.bgGV);
        textEditor = (EditText) findViewById(R.id.edittext);
        mainTextLayout = (LinearLayout) findViewById(R.id.maintextLL);
        editTextContainer = (LinearLayout) findViewById(R.id.edittextLL);
        textFontLayout = (LinearLayout) findViewById(R.id.textfontLL);
        textColorLayout = (LinearLayout) findViewById(R.id.textcolorLL);
        textBgLayout = (LinearLayout) findViewById(R.id.textbgLL);
        textOpacityLayout = (LinearLayout) findViewById(R.id.textopacityLL);
        textFontButton = (LinearLayout) findViewById(R.id.text_font);
        textColorButton = (LinearLayout) findViewById(R.id.text_color);
        textShadowButton = (LinearLayout) findViewById(R.id.text_shadow);
        textBgButton = (LinearLayout) findViewById(R.id.text_bg);
        textOpacityButton = (LinearLayout) findViewById(R.id.text_opacity);
        shadowIcon = (ImageView) findViewById(R.id.ic_shadow);

        brightnessSeekBar = (SeekBar) findViewById(R.id.seek_brightness);
        contrastSeekBar = (SeekBar) findViewById(R.id.seek_contrast);
        saturationSeekBar = (SeekBar) findViewById(R.id.seek_saturation);
        hueSeekBar = (SeekBar) findViewById(R.id.seek_hue);

        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout);

        // Order matters: all views are found above before any listener uses them, and
        // loadColorArrays must run before the text color, text background and tint lists read
        // rainbowColors and textColors.
        setupClickListeners();
        loadColorArrays();
        setupTextColorList();
        setupFontList();
        setupTextBgList();
        setupTintList();
        setupBackgroundList();
        setupStickerList();
        setupFrameList();
        setupTextControls();
        setupSeekBars();
    }
}
