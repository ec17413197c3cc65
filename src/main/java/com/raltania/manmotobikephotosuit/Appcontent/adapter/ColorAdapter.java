/*
 * Colour swatches from colour ints. The marked position is static, shared by all instances, and -1
 * (none) by default.
 */
package com.raltania.manmotobikephotosuit.Appcontent.adapter;

import android.content.Context;

public class ColorAdapter extends ThumbAdapter {
    private static int selectedPosition = -1;

    public ColorAdapter(Context context, int[] colours) {
        super(context, colours, true);
    }

    public static void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    int selected() {
        return selectedPosition;
    }
}
