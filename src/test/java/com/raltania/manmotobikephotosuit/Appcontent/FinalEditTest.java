/*
 * Checks the final editor's tool panels under Robolectric with native graphics, on a photo filled
 * with the single colour PHOTO. Each test opens a panel with its button, acts on a list or seek
 * bar, and reads the outcome from pictures of views: the photo view directly and the frame view
 * through suit. In every list the chosen row gets a background as its mark. Other tests follow the
 * photo drag, the screens started by change image and erase, the order in which back closes
 * panels, and the message shown when no picture is handed on.
 */
package com.raltania.manmotobikephotosuit.Appcontent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

import com.raltania.manmotobikephotosuit.R;
import com.raltania.manmotobikephotosuit.SplashExit.activities.SecondSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalEditTest {
    private static final int PHOTO = Color.rgb(200, 100, 50);
    private FinalEdit edit;
    private View photo, frame;

    @Before
    public void setUp() {
        // One flat colour, so any change to the photo shows in a single pixel.
        Cropping.croppedBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Cropping.croppedBitmap.eraseColor(PHOTO);
        edit = Robolectric.buildActivity(FinalEdit.class).setup().get();
        photo = edit.findViewById(R.id.ourimage);
        frame = edit.findViewById(R.id.framimgv);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The click shows the panel; the idle runs its posted work before the panel is looked up.
     */
    private <T extends View> T open(int button, int panel) {
        edit.findViewById(button).performClick();
        idle();
        return edit.findViewById(panel);
    }

    /**
     * position is passed as both the position and the id.
     */
    private AdapterView<?> pick(int button, int list, int position) {
        AdapterView<?> view = open(button, list);
        view.performItemClick(null, position, position);
        idle();
        return view;
    }

    /**
     * A full down, move, up gesture; a zero delta makes it a tap.
     */
    private static void drag(View v, float x, float y, float dx, float dy) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    private static int pixel(View v, int x, int y) {
        // Reads the view as drawn, so a tint or adjustment applied to it shows.
        return FinalEdit.captureView(v).getPixel(x, y);
    }

    private String started() {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next screen
        // started.
        return shadowOf(edit).getNextStartedActivity().getComponent().getClassName();
    }

    /** A pixel of the suit, left of its white middle. */
    private int suit() {
        // Two rows above the bottom, an eighth of the height left of the centre, so the point
        // scales with the frame's size.
        return pixel(frame, frame.getWidth() / 2 - frame.getHeight() / 8, frame.getHeight() - 2);
    }

    // A drag scrolls the list without picking; a tap changes the frame and marks it.
    @Test
    public void frameTapChangesFrame() {
        AdapterView<?> list = open(R.id.feameLL, R.id.frametv);
        // A 100 px leftward drag scrolls the row of frames, so the first child's left goes to -100
        // while the frame, read through suit, stays the same.
        drag(list, 200, 30, -100, 0);
        assertEquals(-100, list.getChildAt(0).getLeft());
        assertEquals(Color.rgb(220, 20, 60), suit());
        // A zero-length drag 10 px inside the third child is a tap: it picks that frame and moves
        // the mark to it.
        drag(list, list.getChildAt(2).getLeft() + 10, 30, 0, 0);
        assertEquals(Color.rgb(255, 215, 0), suit());
        assertNotNull(list.getChildAt(2).getBackground());
        assertNull(list.getChildAt(0).getBackground());
    }

    // A background is set and marked; the frame list keeps its own mark.
    @Test
    public void backgroundPickChangesBackground() {
        AdapterView<?> backgrounds = pick(R.id.backgroundLL, R.id.backgroundtv, 3);
        AdapterView<?> frames = pick(R.id.feameLL, R.id.frametv, 1);
        ((BaseAdapter) backgrounds.getAdapter()).notifyDataSetChanged();
        idle();
        // Background 3 fills back_image with one colour.
        assertEquals(Color.rgb(152, 251, 152), pixel(edit.findViewById(R.id.back_image), 5, 5));
        assertNotNull(backgrounds.getChildAt(3).getBackground());
        assertNotNull(frames.getChildAt(1).getBackground());
    }

    // A swatch tints photo and frame alike and is marked.
    @Test
    public void tintColoursPhotoAndFrame() {
        // Swatch 8 gives pure blue on both the photo and the frame.
        AdapterView<?> list = pick(R.id.filterLL, R.id.filtertv, 8);
        assertEquals(Color.BLUE, pixel(photo, 50, 50));
        assertEquals(Color.BLUE, suit());
        assertNotNull(list.getChildAt(8).getBackground());
    }

    // Each bar changes photo and frame; at its start value they are as they were.
    @Test
    public void barsAdjustPhotoAndStartUnchanged() {
        open(R.id.editLL, R.id.editOptionLL);
        int suit = suit();
        // Each bar is set back before the next one, so their changes never add up.
        for (int id : new int[]{R.id.seek_brightness, R.id.seek_contrast, R.id.seek_saturation, R.id.seek_hue}) {
            SeekBar bar = edit.findViewById(id);
            int start = bar.getProgress();
            // 40 above the start is enough to move both pixels off their start colours.
            bar.setProgress(start + 40);
            assertNotEquals(PHOTO, pixel(photo, 50, 50));
            assertNotEquals(suit, suit());
            bar.setProgress(start);
            // The start value must give back the exact colours, not near ones.
            assertEquals(PHOTO, pixel(photo, 50, 50));
            assertEquals(suit, suit());
        }
    }

    // A drag on the canvas, through the frame, moves the photo.
    @Test
    public void dragMovesPhoto() {
        View canvas = edit.findViewById(R.id.mainRL);
        // The drag begins on mainRL, not on the photo, and still moves the photo by its delta.
        drag(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f, 30, 20);
        assertEquals(30f, photo.getTranslationX(), 0.01f);
        assertEquals(20f, photo.getTranslationY(), 0.01f);
    }

    // Change image picks a picture for Cropping; erase opens the eraser.
    @Test
    public void changeImageAndEraseStartScreens() {
        // Cleared so the check after the result proves this pick set it.
        SecondSplashActivity.sharedBitmap = null;
        edit.findViewById(R.id.changeimage).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Feeds a picked uri back as the result of the pick request.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertNotNull(SecondSplashActivity.sharedBitmap);
        assertEquals(Cropping.class.getName(), started());

        // started() already took the Cropping intent off the queue, so it now sees the eraser's.
        edit.findViewById(R.id.eraseLL).performClick();
        assertEquals(EraseImageActivity.class.getName(), started());
    }

    // Back closes the text panel, then the edit panel, then the screen.
    @Test
    public void backClosesPanelsThenScreen() {
        // Both panels are open, the text panel last.
        View options = open(R.id.editLL, R.id.editOptionLL), text = open(R.id.textLL, R.id.TextDemo);
        edit.onBackPressed();
        assertEquals(View.GONE, text.getVisibility());
        assertEquals(View.VISIBLE, options.getVisibility());
        // Closing the text panel leaves the edit panel and the save button showing.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.save).getVisibility());
        edit.onBackPressed();
        assertEquals(View.GONE, options.getVisibility());
        edit.onBackPressed();
        // With no panel left open, back finishes the activity.
        assertTrue(edit.isFinishing());
    }

    // No picture handed on (setUp's was taken).
    @Test
    public void noPictureShowsToast() {
        Robolectric.buildActivity(FinalEdit.class).setup();
        assertEquals("Something wents Wrong Please Try Another Image !!", ShadowToast.getTextOfLatestToast());
    }
}
