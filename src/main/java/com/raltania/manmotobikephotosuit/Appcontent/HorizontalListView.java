/*
 * A horizontal strip of adapter views: every item is inflated at once on the first layout after a
 * data change and laid out as a square cell whose side is the list's height. The data observer
 * clears the children and requests a layout, and onLayout rebuilds them. Touches change
 * scrollOffset, which each layout subtracts from the cell positions. setAdapter must be called
 * before the first layout, since onLayout reads the adapter.
 */
package com.raltania.manmotobikephotosuit.Appcontent;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows all of the adapter's views in one row of square cells as tall as the list. A drag
 * scrolls the row; a tap calls the OnItemClickListener with the tapped position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    /**
     * Distance in pixels a finger must travel before a touch counts as a drag rather than a tap.
     */
    private final int touchSlop;
    private ListAdapter adapter;
    /**
     * scrollOffset is how far the row is moved left, kept within 0..maxOffset. downX and lastX are
     * finger positions within one gesture.
     */
    private int scrollOffset, maxOffset, downX, lastX;
    private boolean dragging;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            removeAllViewsInLayout();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // Clears any old children at once, so the next layout builds views from the new adapter.
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are made anew after each data change (the observer removes them).
        if (getChildCount() == 0) {
            // No views are recycled: every item gets a new view with no convertView.
            for (int i = 0; i < adapter.getCount(); i++) {
                addViewInLayout(adapter.getView(i, null, this), -1, generateDefaultLayoutParams(), true);
            }
        }
        int size = bottom - top;
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        // Example: 5 items in a list 100 high and 300 wide are 500 px long, so maxOffset is 200.
        // When the items fit, it is 0.
        maxOffset = Math.max(0, getChildCount() * size - (right - left));
        // Keeps the row inside its range after a resize or after items are removed.
        scrollOffset = Math.min(scrollOffset, maxOffset);
        for (int i = 0; i < getChildCount(); i++) {
            int x = i * size - scrollOffset;
            getChildAt(i).measure(spec, spec);
            getChildAt(i).layout(x, 0, x + size, size);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved more than touchSlop from downX, the gesture stays a
                // drag. lastX still equals downX at that point, so the first scroll step covers
                // the whole distance from the touch-down.
                dragging |= Math.abs(x - downX) > touchSlop;
                if (dragging) {
                    // Moving the finger left (x falls) raises the offset, so the content follows
                    // the finger.
                    scrollOffset = Math.max(0, Math.min(maxOffset, scrollOffset + lastX - x));
                    lastX = x;
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The loop only runs for taps. It tests the finger's x against each child's
                // laid-out bounds, which already include the scroll.
                for (int i = 0; i < getChildCount() && !dragging; i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                break;
        }
        // The touch-down is always consumed, so the move and up events of the gesture arrive here
        // too.
        return true;
    }
}
