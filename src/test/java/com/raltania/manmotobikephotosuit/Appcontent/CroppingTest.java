/*
 * Robolectric tests for the Cropping screen. Each test passes a picture in through
 * SecondSplashActivity.sharedBitmap and starts the activity. It then clicks buttons and reads the
 * crop that the done button leaves in the same static field, while checking that
 * EraseImageActivity is started next. Other cases check that a missing picture shows a toast and
 * closes the screen, and that the ad loading dialog closes when no ad comes.
 */
package com.raltania.manmotobikephotosuit.Appcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.raltania.manmotobikephotosuit.R;
import com.raltania.manmotobikephotosuit.SplashExit.activities.SecondSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Native graphics mode gives real pixel data, so the tests can assert colours and transparency.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CroppingTest {

    // As on a device without Play services: the Audience Network SDK then asks for no advertising
    // id (Robolectric would otherwise bind it to a null service).
    @Before
    public void noPlayServices() {
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** 200x100: red left half, blue right half. */
    private static Cropping startWithPicture() {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The clip limits the blue fill to the right half, so the left half stays red.
        Canvas canvas = new Canvas(picture);
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        // Cropping reads its picture from this field when it starts.
        SecondSplashActivity.sharedBitmap = picture;
        return Robolectric.setupActivity(Cropping.class);
    }

    private static Bitmap done(Cropping cropping) {
        // Pressing done must start EraseImageActivity. The crop is then read back from the same
        // static field.
        cropping.findViewById(R.id.buttonDone).performClick();
        assertEquals(EraseImageActivity.class.getName(),
                shadowOf(cropping).getNextStartedActivity().getComponent().getClassName());
        return SecondSplashActivity.sharedBitmap;
    }

    // 3:2, then a right turn: the turned picture (red on top) is 100x200, so the largest
    // 3:2 frame is 100 wide and straddles the colour border. Circle then gives a 100x100 disc.
    @Test
    public void ratioTurnAndCircleCrop() {
        Cropping cropping = startWithPicture();
        // Chooses the 3:2 aspect ratio before turning, so the frame must refit the turned 100x200
        // picture.
        cropping.findViewById(R.id.ic_crop_3_2).performClick();
        cropping.findViewById(R.id.buttonRotateRight).performClick();
        Bitmap crop = done(cropping);
        assertEquals(100, crop.getWidth());
        // The 0.03 tolerance allows for rounding of the height: 100 / 67 is about 1.49.
        assertEquals(1.5, crop.getWidth() / (double) crop.getHeight(), 0.03);
        // After a right turn the red half is on top, so pixels near the top and bottom rows show
        // the two colours.
        assertEquals(Color.RED, crop.getPixel(50, 5));
        assertEquals(Color.BLUE, crop.getPixel(50, crop.getHeight() - 5));

        // Round crop of the same picture, so the result is square.
        cropping.findViewById(R.id.ic__crop_round).performClick();
        crop = done(cropping);
        assertEquals(100, crop.getWidth());
        assertEquals(100, crop.getHeight());
        // Corner pixels lie outside the disc and must be fully transparent.
        assertEquals(0, Color.alpha(crop.getPixel(2, 2)));
        assertEquals(0, Color.alpha(crop.getPixel(97, 97)));
        // Points above and below the centre fall inside the disc on the two halves.
        assertEquals(Color.RED, crop.getPixel(50, 30));
        assertEquals(Color.BLUE, crop.getPixel(50, 70));
    }

    @Test
    public void noPictureToastsAndCloses() {
        // No picture is handed over, which is the case after a failed gallery read.
        SecondSplashActivity.sharedBitmap = null;
        ActivityController<Cropping> controller = Robolectric.buildActivity(Cropping.class).setup();
        assertEquals("Invalid Image Please Try Another one !!", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        // Runs the rest of the lifecycle. The progress dialog must be closed once the activity is
        // destroyed.
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Runs any callbacks still queued within 5 s, so that ones queued after destruction are
        // run within the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    // With no ad to show, the dialog closes by the 5 s cap at the latest.
    @Test
    public void adDialogClosesWithoutAnAd() {
        startWithPicture();
        // The loading dialog is showing as soon as setup finishes.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading Ads..", shadowOf(dialog).getMessage());
        // Moves the main looper's clock forward 5 s, running the callbacks queued within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(dialog.isShowing());
    }
}
