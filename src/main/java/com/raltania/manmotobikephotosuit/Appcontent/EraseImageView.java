/*
 * A drawing surface for a cut-out: touches edit a mutable copy of the picture and read from the
 * unchanged original. setImageBitmap must come first, since drawing and touches use the copy. Each
 * touch-down snapshots the copy for undo. Then, by mode, it flood-fills from the touch point or
 * draws a round stroke that clears pixels or paints them back from the original. Coordinates are
 * turned from view space into bitmap space by the centring offsets and the brush offset.
 * getFinalBitmap returns the edited copy.
 */
package com.raltania.manmotobikephotosuit.Appcontent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Draws an editable copy of the picture it is given, centred. Modes: 0 none, 1 erase, 2 auto
 * erase (flood fill within the threshold), 4 restore from the original, 5 faint original only
 * (the preview layer, which is given no picture). The brush works offset px above the finger.
 */
public class EraseImageView extends ImageView {
    private static final int MAX_STEPS = 10;
    /**
     * Static, so it is shared by every instance. The mode-5 layer, which is given no picture,
     * draws the one last passed to any instance's setImageBitmap.
     */
    private static Bitmap original;
    private Bitmap bitmap;
    /**
     * Whole-bitmap snapshots. Undo is capped at MAX_STEPS, and a new touch-down empties redo.
     */
    private final ArrayList<Bitmap> undoSteps = new ArrayList<>();
    private final ArrayList<Bitmap> redoSteps = new ArrayList<>();
    private final Paint erasePaint = brush();
    private final Paint restorePaint = brush();
    private final Paint previewPaint = new Paint();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private int radius = 28;
    /**
     * Vertical distance in pixels between the finger and the point that is actually edited.
     */
    private int offset;
    /**
     * Largest RGB distance that auto erase still treats as the same colour.
     */
    private int threshold = 30;
    private boolean touchEnabled;
    private boolean touching;
    private float lastX;
    private float lastY;

    public EraseImageView(Context context) {
        super(context);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        previewPaint.setAlpha(100);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(Color.RED);
    }

    private static Paint brush() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        return p;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        original = bm;
        // Edits go to this mutable ARGB_8888 copy. restorePaint's shader samples the original at
        // the same bitmap coordinates, so restore strokes bring back exactly the pixels beneath
        // them.
        bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        restorePaint.setShader(new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        undoSteps.clear();
        redoSteps.clear();
        invalidate();
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public Bitmap getFinalBitmap() {
        return bitmap;
    }

    public void undo() {
        step(undoSteps, redoSteps);
    }

    public void redo() {
        step(redoSteps, undoSteps);
    }

    /**
     * Moves the current bitmap onto the other list and takes the newest entry from this one, so
     * undo and redo mirror each other. It does nothing when the source list is empty.
     */
    private void step(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
        if (!from.isEmpty()) {
            to.add(bitmap);
            bitmap = from.remove(from.size() - 1);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers, whatever the bitmap's size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Centring offset. It is negative when the bitmap is wider than the view.
     */
    private float left(Bitmap b) {
        return (getWidth() - b.getWidth()) / 2f;
    }

    private float top(Bitmap b) {
        return (getHeight() - b.getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The preview layer shows only the original, at alpha 100 of 255.
        if (mode == 5) {
            canvas.drawBitmap(original, left(original), top(original), previewPaint);
        } else if (bitmap != null) {
            canvas.drawBitmap(bitmap, left(bitmap), top(bitmap), null);
            if (touching) {
                // The brush position is in bitmap space, so the centring offsets are added back.
                // The circle sits offset px above the finger.
                canvas.drawCircle(lastX + left(bitmap), lastY + top(bitmap), radius, circlePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so other handlers such as a parent's touch
        // listener can take it.
        if (!touchEnabled) {
            return false;
        }
        float x = event.getX() - left(bitmap);
        // Example: a finger at y 500 with offset 100 in a view whose bitmap top is 50 edits bitmap
        // row 350.
        float y = event.getY() - offset - top(bitmap);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The snapshot is taken before any change made by this touch. The oldest one is
                // dropped once there are more than 10.
                undoSteps.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
                if (undoSteps.size() > MAX_STEPS) {
                    undoSteps.remove(0);
                }
                redoSteps.clear();
                touching = true;
                lastX = x;
                lastY = y;
                if (mode == 2) {
                    fill((int) x, (int) y);
                }
                // fall through: a touch alone leaves a dot of the brush
            case MotionEvent.ACTION_MOVE:
                // On a touch-down lastX equals x, so this draws a zero-length line. The round cap
                // turns it into a dot of the brush radius.
                if (mode == 1 || mode == 4) {
                    Paint paint = mode == 1 ? erasePaint : restorePaint;
                    // The stroke width is the diameter, so the stroke's edge lies radius px from
                    // the path, matching the circle drawn in onDraw.
                    paint.setStrokeWidth(radius * 2);
                    new Canvas(bitmap).drawLine(lastX, lastY, x, y, paint);
                }
                break;
            default:
                // Up, cancel and extra-pointer events end the stroke, which hides the brush
                // circle.
                touching = false;
        }
        // The next move draws from here, so successive moves join into one continuous line.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Clears the pixel at (sx, sy) and the 4-connected pixels within the threshold of it. */
    private void fill(int sx, int sy) {
        // Uses an explicit stack instead of recursion. A pixel is zeroed when it is pushed and
        // zeroed pixels are never pushed again, so the stack never holds more than w * h entries.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (sx < 0 || sy < 0 || sx >= w || sy >= h) {
            return;
        }
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // The colour is read before the start pixel is cleared. Every neighbour is compared with
        // this colour, not with its own neighbour, so the fill cannot drift along a gradient.
        int c = px[sy * w + sx];
        int[] stack = new int[w * h];
        int n = 0;
        stack[n++] = sy * w + sx;
        px[sy * w + sx] = 0;
        while (n > 0) {
            int i = stack[--n];
            int x = i % w;
            // The x checks stop left and right steps from wrapping onto the next row. Steps above
            // row 0 or below the last row fall outside px and are dropped by the range test below.
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int j : next) {
                // A value of 0 marks a cleared pixel. Pixels that are already fully transparent
                // black are therefore never entered either.
                if (j >= 0 && j < px.length && px[j] != 0 && near(px[j], c)) {
                    px[j] = 0;
                    stack[n++] = j;
                }
            }
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    /**
     * Squared Euclidean distance in RGB, ignoring alpha. With threshold 30, differences of (10,
     * 20, 20) give 100 + 400 + 400 = 900 ≤ 900, so the pixels count as near.
     */
    private boolean near(int a, int b) {
        int dr = Color.red(a) - Color.red(b);
        int dg = Color.green(a) - Color.green(b);
        int db = Color.blue(a) - Color.blue(b);
        return dr * dr + dg * dg + db * db <= threshold * threshold;
    }
}
