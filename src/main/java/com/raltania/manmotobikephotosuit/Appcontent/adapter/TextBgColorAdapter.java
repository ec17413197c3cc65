/*
 * Text background swatches, drawn from colour ints like text colours.
 */
package com.raltania.manmotobikephotosuit.Appcontent.adapter;

import android.content.Context;

public class TextBgColorAdapter extends TextColorAdapter {
    public TextBgColorAdapter(Context context, int[] colours) {
        super(context, colours);
    }
}
