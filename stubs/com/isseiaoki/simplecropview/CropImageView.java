/*
 * Shows a picture under a crop frame and cuts out the framed part at the picture's own resolution,
 * with far fewer modes and constructors than the SimpleCropView library.
 */
package com.isseiaoki.simplecropview;
// Stand-in for the crop library, which is not served here: only what Cropping calls.

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the picture fitted to the view with a crop frame over it. A drag inside the frame moves
 * it, a drag at a corner resizes it, keeping the frame's ratio. The frame is kept in picture
 * pixels, so the crop has the picture's own resolution.
 */
public class CropImageView extends ImageView {
    /**
     * Only four crop modes and two turns are defined here; the library's enums have more, such as
     * SQUARE, CUSTOM, ROTATE_180D and ROTATE_270D.
     */
    public enum CropMode { FREE, FIT_IMAGE, CIRCLE, RATIO_16_9 }
    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    private static final float MIN = 8;
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /** Width / height of the frame; 0 for any, -1 for the picture's own. */
    private float ratio;
    private boolean circle;
    /** -1 nothing, 0..3 a corner (bit 0 right, bit 1 bottom), 4 the whole frame. */
    private int grab = -1;
    private float lastX, lastY;

    /**
     * Only the two-argument constructor exists, so this view can come from a layout but, unlike
     * the library's, cannot be made with new CropImageView(context).
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        circle = mode == CropMode.CIRCLE;
        ratio = mode == CropMode.FREE ? 0 : mode == CropMode.FIT_IMAGE ? -1 : circle ? 1 : 16f / 9;
        resetFrame();
    }

    /** Custom x:y frame. */
    public void setCustomRatio(int x, int y) {
        circle = false;
        ratio = (float) x / y;
        resetFrame();
    }

    /** Turns the picture a quarter turn clockwise (ROTATE_90D) or back. */
    public void rotateImage(RotateDegrees degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false));
    }

    public Bitmap getCroppedBitmap() {
        Rect r = new Rect();
        frame.round(r);
        Bitmap crop = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        if (!circle) {
            return crop;
        }
        Bitmap out = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, r.width(), r.height()), p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(crop, 0, 0, p);
        return out;
    }

    /** The largest frame of the current ratio, centred. */
    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float r = ratio < 0 ? w / h : ratio;
        float fw = r == 0 ? w : Math.min(w, h * r), fh = r == 0 ? h : fw / r;
        frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF r = new RectF();
        getImageMatrix().mapRect(r, frame);
        r.offset(getPaddingLeft(), getPaddingTop());
        Path path = new Path();
        if (circle) {
            path.addOval(r, Path.Direction.CW);
        } else {
            path.addRect(r, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawColor(0x99000000);
        canvas.restore();
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) {
            return false;
        }
        Matrix toPicture = new Matrix();
        getImageMatrix().invert(toPicture);
        float[] p = {e.getX() - getPaddingLeft(), e.getY() - getPaddingTop()};
        toPicture.mapPoints(p);
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = toPicture.mapRadius(24 * getResources().getDisplayMetrics().density);
                grab = frame.contains(p[0], p[1]) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    float cx = (i & 1) == 1 ? frame.right : frame.left, cy = i > 1 ? frame.bottom : frame.top;
                    if (Math.abs(p[0] - cx) < reach && Math.abs(p[1] - cy) < reach) {
                        grab = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (grab == 4) {
                    frame.offset(Math.max(-frame.left, Math.min(w - frame.right, p[0] - lastX)),
                            Math.max(-frame.top, Math.min(h - frame.bottom, p[1] - lastY)));
                } else if (grab >= 0) {
                    // the opposite corner stays put
                    int sx = (grab & 1) == 1 ? 1 : -1, sy = grab > 1 ? 1 : -1;
                    float ax = sx > 0 ? frame.left : frame.right, ay = sy > 0 ? frame.top : frame.bottom;
                    float maxW = sx > 0 ? w - ax : ax, maxH = sy > 0 ? h - ay : ay;
                    float fw = Math.max(MIN, Math.min(maxW, (p[0] - ax) * sx));
                    float fh = Math.max(MIN, Math.min(maxH, (p[1] - ay) * sy));
                    float r = ratio < 0 ? w / h : ratio;
                    if (r > 0) {
                        fw = Math.min(Math.max(fw, fh * r), Math.min(maxW, maxH * r));
                        fh = fw / r;
                    }
                    frame.set(Math.min(ax, ax + sx * fw), Math.min(ay, ay + sy * fh),
                            Math.max(ax, ax + sx * fw), Math.max(ay, ay + sy * fh));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                grab = -1;
                break;
        }
        lastX = p[0];
        lastY = p[1];
        return true;
    }
}
