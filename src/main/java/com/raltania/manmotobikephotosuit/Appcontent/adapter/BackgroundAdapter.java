/*
 * Background thumbnails from drawable ids. The marked position is static, shared by every
 * instance, and is -1 (none) until setSelectedPosition is called.
 */
package com.raltania.manmotobikephotosuit.Appcontent.adapter;

import android.content.Context;

public class BackgroundAdapter extends ThumbAdapter {
    private static int selectedPosition = -1;

    public BackgroundAdapter(Context context, int[] ids) {
        super(context, ids, false);
    }

    public static void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    int selected() {
        return selectedPosition;
    }
}
