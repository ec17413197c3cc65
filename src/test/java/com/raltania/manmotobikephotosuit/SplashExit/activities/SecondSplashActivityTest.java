package com.raltania.manmotobikephotosuit.SplashExit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.raltania.manmotobikephotosuit.Appcontent.Cropping;
import com.raltania.manmotobikephotosuit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecondSplashActivityTest {

    // The start button asks the gallery; the picked photo goes to Cropping.
    @Test
    public void pickPhotoStartsCropping() {
        // Cleared first so the later check proves this pick set it.
        SecondSplashActivity.sharedBitmap = null;
        SecondSplashActivity start = Robolectric.setupActivity(SecondSplashActivity.class);
        start.findViewById(R.id.btn_start).performClick();
        Intent pick = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // receiveResult delivers the data as the result of the pick intent.
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Robolectric's MediaStore hands back a stand-in picture for any uri.
        assertNotNull(SecondSplashActivity.sharedBitmap);
        assertEquals(Cropping.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    // A cancelled pick stays on the start screen.
    @Test
    public void cancelledPickStaysOnStart() {
        SecondSplashActivity start = Robolectric.setupActivity(SecondSplashActivity.class);
        start.findViewById(R.id.btn_start).performClick();
        Intent pick = shadowOf(start).getNextStartedActivity();
        // A cancelled pick carries no data, here null.
        shadowOf(start).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // The pick intent was taken off the queue above, so null means nothing more was started.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());
    }
}
