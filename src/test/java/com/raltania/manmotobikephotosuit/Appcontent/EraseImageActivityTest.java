/*
 * Drives the photo eraser screen under Robolectric with native graphics: each test builds a
 * striped 100x100 picture, hands it over through SecondSplashActivity.sharedBitmap, starts
 * EraseImageActivity, then taps tool buttons and sends touch strokes. Results are read back from
 * the erase view's final bitmap, which is addressed in the 320x320 display size (pixel 315
 * exists), so picture column c shows at about 3.2c. start must run first, since it sets the fields
 * the other helpers read, and click must be used for any tool that may open a dialog, since it
 * waits for that dialog to close.
 */
package com.raltania.manmotobikephotosuit.Appcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.raltania.manmotobikephotosuit.R;
import com.raltania.manmotobikephotosuit.SplashExit.activities.SecondSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseImageActivityTest {

    private EraseImageActivity activity;
    private ViewGroup rel;
    private EraseImageView erase;

    /**
     * Column c of the picture gets stripes[c * n / 100] for n stripes, so the stripes split the
     * width evenly and every row is the same: with four, columns 0-24, 25-49, 50-74 and 75-99.
     */
    private void start(int... stripes) {
        int[] px = new int[100 * 100];
        for (int i = 0; i < px.length; i++) {
            px[i] = stripes[i % 100 * stripes.length / 100];
        }
        SecondSplashActivity.sharedBitmap = Bitmap.createBitmap(px, 100, 100,
                Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(EraseImageActivity.class).setup().get();
        // Runs the work that setup posted to the main looper, so the layers are in place before
        // they are looked up.
        idle();
        rel = (ViewGroup) activity.findViewById(R.id.main_rel);
        // Child 1 of main_rel is taken as the erase view; child 0 is the layer that
        // restoreBringsBackTheOriginal draws as the preview.
        erase = (EraseImageView) rel.getChildAt(1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks, then runs the looper until the latest dialog (undo, redo, save) closes. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits at most 300 rounds of 10 ms, about 3 s, parking the test thread so work on other
        // threads can go on and idling so what they post back runs; a dialog that never showed or
        // has already closed ends the loop at once.
        for (int i = 0; i < 300 && dialog != null && dialog.isShowing(); i++) {
            LockSupport.parkNanos(10000000);
            idle();
        }
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A stroke along row y of the picture, shown 320x320 at 19 px down in the 320x358 view. */
    private void stroke(float x1, float x2, float y) {
        // Moves the touch down by the 19 px top margin and the brush offset, so the brush, not the
        // finger, lands on row y: with offset 100 and y 60 the finger is at view row 179.
        y += 19 + erase.getOffset();
        touch(erase, MotionEvent.ACTION_DOWN, x1, y);
        touch(erase, MotionEvent.ACTION_MOVE, x2, y);
        touch(erase, MotionEvent.ACTION_UP, x2, y);
    }

    private int alpha(int x, int y) {
        return Color.alpha(erase.getFinalBitmap().getPixel(x, y));
    }

    // The start state drags; after Manual, Zoom brings back the pinch.
    @Test
    public void zoomDragsAndScalesTheLayer() {
        start(Color.GREEN);
        // The down at 50,50 and the move at 80,90 differ by 30,40, which is the translation
        // expected below.
        touch(rel, MotionEvent.ACTION_DOWN, 50, 50);
        touch(rel, MotionEvent.ACTION_MOVE, 80, 90);
        assertEquals(30, rel.getTranslationX(), 0.01);
        assertEquals(40, rel.getTranslationY(), 0.01);

        click(R.id.iv_Manual);
        click(R.id.iv_Zoom);
        // Pointer 0 stays at 0,0; pointer 1 goes down at x 50 (index 1 shifted into the action's
        // pointer-index bits) and then moves to x 100, so the finger spacing doubles and the scale
        // must reach 2.
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(),
                new MotionEvent.PointerCoords()};
        at[1].x = 50;
        for (int action : new int[] {MotionEvent.ACTION_POINTER_DOWN | 1 << 8,
                MotionEvent.ACTION_MOVE}) {
            rel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, new int[] {0, 1}, at, 0,
                    1, 1, 0, 0, 0, 0));
            at[1].x = 100;
        }
        assertEquals(2, rel.getScaleX(), 0.01);
        assertEquals(2, rel.getScaleY(), 0.01);
    }

    // Radius 20, offset 100: the band is cleared, the finger's row is not.
    @Test
    public void manualStrokeClearsUnderTheOffsetBrush() {
        start(Color.GREEN);
        click(R.id.iv_Manual);
        ((SeekBar) activity.findViewById(R.id.radius_seekbar)).setProgress(10);
        ((SeekBar) activity.findViewById(R.id.offset_seekbar)).setProgress(400);
        // Row 60 from x 40 to 200: a brush of radius 20 covers rows 40 to 80, so row 75 is cleared
        // while row 85 and column 10 are not, and row 160 is where the finger itself went.
        stroke(40, 200, 60);
        assertEquals(0, alpha(40, 60) + alpha(120, 60) + alpha(120, 75));
        assertEquals(255 * 3, alpha(120, 85) + alpha(10, 60) + alpha(120, 160));
    }

    // Near red (distance 25, threshold 30) goes with red, blue stays.
    @Test
    public void autoTouchClearsTheTouchedColour() {
        // The stripes are columns 0-33, 34-66 and 67-99, about x 0-108, 109-214 and 215-319 on
        // screen; the tap at x 20 (equal start and end) is on pure red, yet the near-red stripe
        // far from it is cleared too.
        start(Color.RED, Color.rgb(230, 0, 0), Color.BLUE);
        click(R.id.iv_Auto);
        stroke(20, 20, 100);
        assertEquals(0, alpha(5, 5) + alpha(160, 315));
        assertEquals(Color.BLUE, erase.getFinalBitmap().getPixel(315, 5));
    }

    // The band comes back, over the faint original of the preview layer.
    @Test
    public void restoreBringsBackTheOriginal() {
        start(Color.GREEN);
        click(R.id.iv_Manual);
        stroke(40, 200, 60);
        click(R.id.iv_Restore);
        stroke(40, 200, 60);
        assertEquals(Color.GREEN, erase.getFinalBitmap().getPixel(120, 60));

        // The shot covers the whole 320x358 view, so 160,160 lies inside the picture, which begins
        // 19 px down.
        Bitmap shot = Bitmap.createBitmap(320, 358, Bitmap.Config.ARGB_8888);
        rel.getChildAt(0).draw(new Canvas(shot));
        assertEquals(100, Color.alpha(shot.getPixel(160, 160)), 1);
        assertEquals(255, Color.green(shot.getPixel(160, 160)), 3);
    }

    // A new stroke after an undo drops the redo.
    @Test
    public void undoAndRedo() {
        start(Color.GREEN);
        click(R.id.iv_Manual);
        stroke(40, 200, 60);
        click(R.id.iv_Undo);
        assertEquals(255, alpha(120, 60));
        click(R.id.iv_Redo);
        assertEquals(0, alpha(120, 60));

        // Undo brings row 60 back; the stroke on row 120 must then empty the redo, so the later
        // Redo leaves row 60 opaque.
        click(R.id.iv_Undo);
        stroke(40, 200, 120);
        click(R.id.iv_Redo);
        assertEquals(255, alpha(120, 60));
        assertEquals(0, alpha(120, 120));
    }

    // Trimmed to the red half (160 wide plus faint scaled edges); then all erased.
    @Test
    public void saveTrimsAndOpensTheEditor() {
        // Columns 25-74 are red, which shows as x 80 to 240 at 3.2x, 160 px; the transparent sides
        // are trimmed and the filtered edges add about 2 px.
        start(Color.TRANSPARENT, Color.RED, Color.RED, Color.TRANSPARENT);
        click(R.id.iv_save);
        assertEquals(FinalEdit.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(162, Cropping.croppedBitmap.getWidth(), 2);
        assertEquals(320, Cropping.croppedBitmap.getHeight());

        click(R.id.iv_Auto);
        // The Auto tap on the red at x 160 clears all of it, so nothing is left to keep and save
        // leaves Cropping.croppedBitmap null.
        stroke(160, 160, 100);
        click(R.id.iv_save);
        assertNull(Cropping.croppedBitmap);
        // FinalEdit is started from the very intent save issued; with no picture it shows the
        // toast instead of the editor.
        Robolectric.buildActivity(FinalEdit.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertEquals("Something wents Wrong Please Try Another Image !!",
                ShadowToast.getTextOfLatestToast());
    }
}
