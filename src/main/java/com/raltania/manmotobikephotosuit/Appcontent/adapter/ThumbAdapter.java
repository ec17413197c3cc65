/*
 * The shared base of the thumbnail adapters. Its int items are either drawable resource ids or
 * colour values, as chosen by the colours flag. getView builds a fresh padded image view for each
 * item and gives the one at selected() a cyan background. Subclasses override selected() to mark
 * an item.
 */
package com.raltania.manmotobikephotosuit.Appcontent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Thumbnails of drawable ids, or swatches of colours. The item at selected() gets a cyan border.
 */
class ThumbAdapter extends BaseAdapter {
    private final Context context;
    private final int[] items;
    private final boolean colours;

    /**
     * When colours is true, items are ARGB colour values. When it is false, they are drawable
     * resource ids.
     */
    ThumbAdapter(Context context, int[] items, boolean colours) {
        this.context = context;
        this.items = items;
        this.colours = colours;
    }

    /** The marked position; none by default. */
    int selected() {
        return -1;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view each call means the cyan mark always follows the current selected(). Views
        // are never reused.
        ImageView view = new ImageView(context);
        if (colours) view.setImageDrawable(new ColorDrawable(items[position]));
        else view.setImageResource(items[position]);
        // Swatches have no size of their own, so a grid would make them flat.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        view.setMinimumWidth(size);
        view.setMinimumHeight(size);
        // The 6 px padding leaves a ring of the background showing, so the cyan colour appears as
        // a border around the image.
        view.setPadding(6, 6, 6, 6);
        if (position == selected()) view.setBackgroundColor(Color.CYAN);
        return view;
    }
}
