/*
 * Builds colour filters from a seek-bar progress value, one static factory per adjustment. Each
 * call returns a new ColorMatrixColorFilter and keeps no state, so a caller can rebuild a filter
 * on every bar change.
 */
package com.raltania.manmotobikephotosuit.Appcontent;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for the editor's bars. Brightness, contrast and saturation run 0..200 and hue
 * 0..360; each leaves colours unchanged at the middle (100, or 180 for hue).
 */
public class ColorFilters {

    /** Adds progress - 100 to red, green and blue. */
    public static ColorFilter adjustBrightness(int progress) {
        // Example: progress 150 gives d = 50, so the pixel (100, 20, 200) becomes (150, 70, 250).
        // Results are clamped to 0..255, and the last row leaves alpha unchanged.
        float d = progress - 100;
        return new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, d,
                0, 1, 0, 0, d,
                0, 0, 1, 0, d,
                0, 0, 0, 1, 0});
    }

    /** Scales the distance from mid grey by progress / 100. */
    public static ColorFilter adjustContrast(int progress) {
        // t keeps 128 fixed. With progress 200, s = 2 and t = -128, so 128 maps to 128 while 192
        // maps to 256 and clamps to 255. At progress 0 every channel becomes 128.
        float s = progress / 100f, t = 128 * (1 - s);
        return new ColorMatrixColorFilter(new float[]{
                s, 0, 0, 0, t,
                0, s, 0, 0, t,
                0, 0, s, 0, t,
                0, 0, 0, 1, 0});
    }

    /** progress / 100 is the saturation: 0 is grey, 2 twice as vivid. */
    public static ColorFilter adjustSaturation(int progress) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(progress / 100f);
        return new ColorMatrixColorFilter(matrix);
    }

    /** Turns colours by progress - 180 degrees about the grey axis (greys stay as they are). */
    public static ColorFilter adjustHue(int progress) {
        // Progress 180 gives angle 0, so c = 1, a = 0 and b = 0, which is the identity matrix.
        // Progress 0 and 360 both give a half turn.
        double angle = Math.toRadians(progress - 180);
        // Rotation about the unit vector (1, 1, 1) / sqrt(3): exactly the identity at 0 degrees.
        float c = (float) Math.cos(angle), a = (1 - c) / 3, b = (float) (Math.sin(angle) / Math.sqrt(3));
        return new ColorMatrixColorFilter(new float[]{
                c + a, a - b, a + b, 0, 0,
                a + b, c + a, a - b, 0, 0,
                a - b, a + b, c + a, 0, 0,
                0, 0, 0, 1, 0});
    }
}
