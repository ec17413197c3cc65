/*
 * Frame thumbnails from drawable ids. The static marked position starts at 0, so the first frame
 * is bordered before any choice.
 */
package com.raltania.manmotobikephotosuit.Appcontent.adapter;

import android.content.Context;

public class FrameAdapter extends ThumbAdapter {
    private static int selectedPosition = 0;

    public FrameAdapter(Context context, int[] ids) {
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
