/*
 * Holds the path of the saved JPEG between activities and scales bitmaps to fit a box.
 */
package com.raltania.manmotobikephotosuit.SplashExit.utils;

import android.graphics.Bitmap;

public class BitmapScaler {
    /** Path of the last JPEG that FinalEdit saved; ShareActivity sends it. */
    public static String savedImagePath;

    /** Scales the bitmap, aspect kept, to the largest size that fits inside width × height. */
    public static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        // Example: 400x200 into 100x100 gives scale min(0.25, 0.5) = 0.25, so the result is
        // 100x50.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Rounding could give 0 for a very thin image, so each side is kept at least 1 px.
        // Filtering is on.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
