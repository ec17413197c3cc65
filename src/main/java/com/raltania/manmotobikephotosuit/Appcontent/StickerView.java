/*
 * A sticker layer: one bitmap drawn through a single Matrix that touches change. The bitmap is
 * fitted and centred once the view has a size. Corner positions are derived from the matrix for
 * drawing the border, hit-testing the handles and inverting touches into bitmap space. A
 * touch-down picks a handle or the bitmap. Later moves translate the matrix, or scale and rotate
 * it about the bitmap's centre, and an OperationListener hears delete, bring-to-top and the start
 * of editing.
 */
package com.raltania.manmotobikephotosuit.Appcontent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws one bitmap through a matrix. In edit mode a border and three handles are drawn at its
 * corners: delete (top left), top (top right) and scale/rotate (bottom right). Touches outside
 * the bitmap and its handles are left to the views beneath.
 */
public class StickerView extends View {
    /**
     * The listener must be set before the first touch-down on the bitmap or a handle, since those
     * paths call it unchecked.
     */
    public interface OperationListener {
        void onDeleteClick();
        void onEdit(StickerView sticker);
        void onTop(StickerView sticker);
    }

    /**
     * Drag state set on touch-down and read by the moves that follow. NONE ignores moves.
     */
    private static final int NONE = 0, MOVE = 1, TURN = 2;
    private static final String[] LABELS = {"X", "T", "\u21bb"};
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Handle radius, 12 dp in pixels. It also serves as the label text size.
     */
    private final float radius;
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener listener;
    private int mode;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        radius = 12 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius);
    }

    public void setImageResource(int id) {
        setBitmap(BitmapFactory.decodeResource(getResources(), id));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        place();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    // Centres the bitmap at its own size (shrunk to fit the view) on whole pixels, so it is drawn as is.
    private void place() {
        // Before layout the width is 0. The fit is then skipped, and onSizeChanged runs it once a
        // size is known.
        if (getWidth() == 0) return;
        // Example: an 800x400 bitmap in a 400x400 view gives s = min(1, 0.5, 1) = 0.5 and a
        // translation of (0, 100). Smaller bitmaps keep s = 1.
        float s = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
        matrix.setScale(s, s);
        matrix.postTranslate(Math.round((getWidth() - bitmap.getWidth() * s) / 2), Math.round((getHeight() - bitmap.getHeight() * s) / 2));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs only for the first size, so a later resize keeps the user's moves, scaling and
        // turns.
        if (oldw == 0 && bitmap != null) place();
    }

    // The bitmap's corners on the view: top left, top right, bottom right, bottom left.
    private float[] corners() {
        // Corner order matches the handle indices: 0 is top left (delete), 1 is top right (top)
        // and 2 is bottom right (turn).
        float[] p = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit) return;
        float[] p = corners();
        paint.setStrokeWidth(2);
        for (int i = 0; i < 8; i += 2) {
            paint.setColor(Color.WHITE);
            // The (i + 2) % 8 index joins the last corner back to the first, closing the border.
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
        }
        for (int i = 0; i < 3; i++) {
            paint.setColor(i == 0 ? Color.RED : Color.BLUE);
            canvas.drawCircle(p[2 * i], p[2 * i + 1], radius, paint);
            paint.setColor(Color.WHITE);
            // The baseline is lowered by a third of the text size so that the label sits roughly
            // centred in its circle.
            canvas.drawText(LABELS[i], p[2 * i], p[2 * i + 1] + radius / 3, paint);
        }
    }

    // Index of the handle under (x, y), or -1.
    private int handleAt(float x, float y) {
        // Handles are tested in index order, so where circles overlap on a small sticker, delete
        // wins over top, and top over turn.
        float[] p = corners();
        for (int i = 0; i < 3; i++) {
            if (Math.hypot(x - p[2 * i], y - p[2 * i + 1]) <= radius) return i;
        }
        return -1;
    }

    /**
     * Inverting the matrix carries the touch into unrotated bitmap coordinates, so the test stays
     * correct after turning and scaling.
     */
    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Handles exist only in edit mode. Outside it, only the bitmap itself can be grabbed.
            int handle = inEdit ? handleAt(x, y) : -1;
            if (handle == 0) {
                listener.onDeleteClick();
                return true;
            }
            if (handle == 1) {
                listener.onTop(this);
                return true;
            }
            // Returning false on touch-down means no further events of this gesture come here, so
            // they go to the views beneath.
            if (handle < 0 && !onBitmap(x, y)) return false;
            // Touching a sticker that is not being edited reports onEdit and still starts a move
            // in the same gesture.
            if (!inEdit) listener.onEdit(this);
            mode = handle == 2 ? TURN : MOVE;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (mode == MOVE) {
                matrix.postTranslate(x - lastX, y - lastY);
            } else if (mode == TURN) {
                // Scales by the change of distance from the centre and turns by the change of angle.
                float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                matrix.mapPoints(c);
                // Example: a finger moving from 50 px to 60 px from the centre gives s = 1.2.
                float s = (float) (Math.hypot(x - c[0], y - c[1]) / Math.hypot(lastX - c[0], lastY - c[1]));
                double turn = Math.atan2(y - c[1], x - c[0]) - Math.atan2(lastY - c[1], lastX - c[0]);
                // Both steps use the mapped centre as pivot, so the centre stays put while the
                // bitmap grows and turns.
                matrix.postScale(s, s, c[0], c[1]);
                matrix.postRotate((float) Math.toDegrees(turn), c[0], c[1]);
            }
            invalidate();
        } else {
            // Up, cancel and extra-pointer events end the drag.
            mode = NONE;
        }
        // Each move applies only the change since the previous event, so the steps add up to the
        // finger's full path.
        lastX = x;
        lastY = y;
        return true;
    }
}
