/*
 * Text colour swatches drawn from colour ints, with nothing marked.
 */
package com.raltania.manmotobikephotosuit.Appcontent.adapter;

import android.content.Context;

public class TextColorAdapter extends ThumbAdapter {
    public TextColorAdapter(Context context, int[] colours) {
        super(context, colours, true);
    }
}
