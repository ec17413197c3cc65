/*
 * Drags and pinch-scales the view it is attached to, by changing that view's translation and
 * scale. A touch-down records where the finger stands relative to the current translation, and a
 * second finger records the spacing and scale at that moment. Each move then either sets the
 * translation from raw screen coordinates or scales relative to those start values. Touches are
 * always consumed.
 */
package com.raltania.manmotobikephotosuit.Appcontent.listener;

import android.view.MotionEvent;
import android.view.View;

/** One finger drags the view it is set on, two fingers scale it. */
public class EraseTouchListener implements View.OnTouchListener {
    private float startX;
    private float startY;
    private float startSpacing;
    private float startScale;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // raw coordinates stay put while the view moves under the finger
                startX = event.getRawX() - v.getTranslationX();
                startY = event.getRawY() - v.getTranslationY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pinch starts from these values, so the scale always relates to the spacing
                // when the second finger landed.
                startSpacing = spacing(v, event);
                startScale = v.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // Example: starting at scale 1, a spacing that grows from 100 to 150 px gives
                    // scale 1.5.
                    float scale = startScale * spacing(v, event) / startSpacing;
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                } else {
                    // Translation is absolute: the finger's raw position minus the start offset,
                    // so the view keeps its grip point under the finger.
                    v.setTranslationX(event.getRawX() - startX);
                    v.setTranslationY(event.getRawY() - startY);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Finger spacing in the parent's pixels: the event's are the view's own, so scaled. */
    private static float spacing(View v, MotionEvent event) {
        // Multiplying by the view's scale turns the distance between the fingers into the parent's
        // pixels.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
                * v.getScaleX();
    }
}
