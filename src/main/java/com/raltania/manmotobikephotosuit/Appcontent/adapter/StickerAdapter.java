/*
 * Sticker thumbnails from drawable ids, with nothing marked.
 */
package com.raltania.manmotobikephotosuit.Appcontent.adapter;

import android.content.Context;

public class StickerAdapter extends ThumbAdapter {
    public StickerAdapter(Context context, int[] ids) {
        super(context, ids, false);
    }
}
