/*
 * Lists font asset paths and shows each as a sample word set in that font. Item ids are the
 * positions, and getItem returns the path.
 */
package com.raltania.manmotobikephotosuit.Appcontent.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** A sample word in each font, given as asset paths. */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fonts;

    public FontAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Object getItem(int position) {
        return fonts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is made on every call, and convertView is ignored.
        TextView view = new TextView(context);
        view.setText("Text");
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);
        // Loads the typeface from the asset path each time a view is made. A bad path fails here,
        // when the view is built.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        return view;
    }
}
