/*
 * Checks the final editor's sticker layer, text tool and saving under Robolectric with native
 * graphics. Each test starts FinalEdit on a blank 100x100 picture set in Cropping.croppedBitmap;
 * stickers from the sticker list or from the text tool are added as the last children of mainRL,
 * where newest finds them. Sizes and moves are checked on pictures of views: captureView for the
 * whole view, with trimTransparent on top to measure only drawn content. Saving is checked through
 * the written file, the broadcast and the started activities, and a failing save through a file
 * that blocks the folder.
 */
package com.raltania.manmotobikephotosuit.Appcontent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.raltania.manmotobikephotosuit.R;
import com.raltania.manmotobikephotosuit.SplashExit.activities.ShareActivity;
import com.raltania.manmotobikephotosuit.SplashExit.utils.BitmapScaler;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalEditStickerTextSaveTest {
    private FinalEdit edit;
    private ViewGroup canvas;

    @Before
    public void setUp() {
        Cropping.croppedBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        edit = Robolectric.setupActivity(FinalEdit.class);
        canvas = edit.findViewById(R.id.mainRL);
    }

    private View v(int id) {
        return edit.findViewById(id);
    }

    /**
     * Takes the AdapterView click path with no row view, passing the same number as position and
     * id.
     */
    private void pick(int id, int item) {
        ((AdapterView<?>) v(id)).performItemClick(null, item, item);
    }

    private StickerView newest() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so a sticker posted by the click is attached; relies on new stickers being
        // added last to mainRL.
        return (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    /**
     * The non-short-circuit & always dispatches the move, even when the down is refused; the
     * result is true only if both are handled, and no up is sent.
     */
    private static boolean drag(View v, float x, float y, float dx, float dy) {
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
                & v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
    }

    private static Bitmap drawn(View v) {
        // Drawn content only: the view's picture with its transparent borders cut off.
        return FinalEdit.trimTransparent(FinalEdit.captureView(v));
    }

    // Top on an image sticker is not observable.
    @Test
    public void stickersMoveScaleSelectDelete() {
        pick(R.id.stickerlv, 0);
        StickerView first = newest();
        pick(R.id.stickerlv, 1);
        StickerView second = newest();
        // At 2,2, near the sticker's corner and off its content, at least one of the two events is
        // refused.
        assertFalse(drag(second, 2, 2, 0, 0));

        // tapping the photo ends edit mode
        float cx = second.getWidth() / 2f, cy = second.getHeight() / 2f, half = 32;
        v(R.id.ourimage).performClick();
        // Both captures follow a tap on the photo, so edit mode is off in each.
        Bitmap before = FinalEdit.captureView(second);
        assertTrue(drag(second, cx, cy, 40, 30));
        v(R.id.ourimage).performClick();
        Bitmap after = FinalEdit.captureView(second);
        // w by h is the part of the old picture still inside the view after a 40,30 shift; size is
        // the content width before any scaling.
        int w = before.getWidth() - 40, h = before.getHeight() - 30, size = drawn(second).getWidth();
        // Every pixel of that part must reappear 40 px right and 30 px down, so the content moved
        // exactly by the drag.
        for (int i = 0; i < w * h; i++) assertEquals(before.getPixel(i % w, i / w), after.getPixel(i % w + 40, i / w + 30));

        // corner handle dragged twice as far out; then the other is selected
        drag(second, cx + 40, cy + 30, 0, 0);
        // The tap at the moved centre has selected the sticker again; the corner handle, half = 32
        // px out on each axis, is dragged 32 px further, doubling its distance from the centre and
        // so the width.
        drag(second, cx + 40 + half, cy + 30 + half, half, half);
        // Selecting first takes second out of edit mode, so its trimmed width holds no handles.
        drag(first, cx, cy, 0, 0);
        assertEquals(2 * size, drawn(second).getWidth(), 2);

        // A tap 32 px up and left of first's centre, at its top-left corner, removes it from
        // mainRL.
        drag(first, cx - half, cy - half, 0, 0);
        assertNull(first.getParent());
    }

    @Test
    public void textBecomesSticker() {
        EditText text = (EditText) v(R.id.edittext);
        v(R.id.textLL).performClick();
        text.setText("Hi");
        pick(R.id.fontGV, 1);
        pick(R.id.colorGV, 1);
        pick(R.id.bgGV, 3);
        v(R.id.text_shadow).performClick();
        ((SeekBar) v(R.id.seek_opacity)).setProgress(128);
        shadowOf(Looper.getMainLooper()).idle();
        // The trimmed text box; its top-left pixel is the background picked at index 3 of bgGV,
        // which is textColors[3].
        Bitmap typed = drawn(text);
        assertEquals(edit.textColors[3], typed.getPixel(0, 0));

        v(R.id.done).performClick();
        StickerView sticker = newest();
        // Seek bar progress 128 becomes view alpha 128/255.
        assertEquals(128 / 255f, sticker.getAlpha(), 1e-6);
        // This point is the top-right corner of the text content centred in the sticker; touching
        // it adds a new sticker that keeps the alpha.
        drag(sticker, (sticker.getWidth() + typed.getWidth()) / 2f, (sticker.getHeight() - typed.getHeight()) / 2f, 0, 0); // top
        StickerView copy = newest();
        assertNotSame(sticker, copy);
        assertEquals(128 / 255f, copy.getAlpha(), 1e-6);
        // The first sticker, no longer the newest, is drawn at exactly the text box's size.
        Bitmap shown = drawn(sticker);
        assertEquals(typed.getWidth() + "x" + typed.getHeight(), shown.getWidth() + "x" + shown.getHeight());

        v(R.id.textLL).performClick();
        text.setText("Bye");
        v(R.id.close).performClick();
        assertEquals("", text.getText().toString());
        v(R.id.textLL).performClick();
        v(R.id.done).performClick();
        assertEquals("Please Enter Something !!", text.getError());
    }

    @Test
    public void saveThenShare() throws Exception {
        v(R.id.save).performClick();
        File saved = new File(BitmapScaler.savedImagePath);
        // The file must sit in a folder named after the app under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), edit.getString(R.string.app_name)), saved.getParentFile());
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        BitmapFactory.decodeStream(new FileInputStream(saved), null, jpeg);
        // The JPEG must have the canvas's exact size, so all of mainRL is saved.
        assertEquals("image/jpeg " + canvas.getWidth() + "x" + canvas.getHeight(), jpeg.outMimeType + " " + jpeg.outWidth + "x" + jpeg.outHeight);
        // Intent has no value equals, so the scan broadcast is compared through its toUri strings.
        assertEquals(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved)).toUri(0),
                shadowOf(edit.getApplication()).getBroadcastIntents().get(0).toUri(0));
        assertEquals(ShareActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
        // assertSame: ShareActivity shows the very bitmap FinalEdit left in sharedBitmap.
        assertSame(FinalEdit.sharedBitmap, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap());
        share.findViewById(R.id.btn_share).performClick();
        // The started intent carries the send intent under EXTRA_INTENT, as Intent.createChooser
        // builds it.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/jpeg", send.getAction() + " " + send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // When the file cannot be written, the editor stays open with its tools and says so.
    @Test
    public void saveFailureStaysInEditor() throws Exception {
        // A plain file with the folder's name keeps the folder from being made, so the save has to
        // fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), edit.getString(R.string.app_name)).createNewFile());
        v(R.id.save).performClick();
        assertEquals("Could Not Save Image !!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertFalse(edit.isFinishing());
        assertEquals(View.VISIBLE, v(R.id.optionLL).getVisibility());
    }
}
