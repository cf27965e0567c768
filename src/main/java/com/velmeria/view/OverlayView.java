package com.velmeria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.velmeria.R;

/**
 * An image laid over the whole frame. It draws its drawable through its own matrix, at a set share
 * of the frame's width whatever the drawable's own size, so that a finger can move it. In edit
 * mode it shows a border, a delete handle on its top left corner and a scale-and-rotate handle on
 * its bottom right corner. Touches outside the image pass on to the views below it. V is the
 * overlay's own class, which its listener is told of.
 */
public abstract class OverlayView<V extends OverlayView<V>> extends ImageView {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int SCALE = 2;
    /** A tap moves the finger less than this many pixels. */
    private static final float TAP_SLOP = 8f;

    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteIcon;
    private final Bitmap resizeIcon;
    private final float widthShare;
    private boolean inEdit;
    private boolean placed;
    private boolean wasInEdit;
    private int mode = NONE;
    private float downX, downY, lastX, lastY;
    Listener<V> listener;

    OverlayView(Context context, float widthShare) {
        super(context);
        this.widthShare = widthShare;
        // The image is drawn through the matrix below, so image loaders leave its size alone.
        setScaleType(ScaleType.MATRIX);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_delete);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_resize);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** What is done with the overlay; a touch while it is not in edit asks for edit. */
    public interface Listener<V> {
        void onDeleteClick();

        void onEdit(V view);

        void onTop(V view);
    }

    @SuppressWarnings("unchecked")
    private V self() {
        return (V) this;
    }

    /** A tap on the overlay while it was in edit. */
    void onTapped() {
    }

    /** Draws on top of the image, in the image's own coordinates. */
    void drawOver(Canvas canvas, int width, int height) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && getDrawable() != null) {
            // Starts centred in the frame.
            matrix.setTranslate((w - imageWidth()) / 2f, (h - imageHeight()) / 2f);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int width = imageWidth();
        int height = imageHeight();
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawOver(canvas, width, height);
        canvas.restore();
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            canvas.drawBitmap(deleteIcon, c[0] - deleteIcon.getWidth() / 2f, c[1] - deleteIcon.getHeight() / 2f, null);
            canvas.drawBitmap(resizeIcon, c[4] - resizeIcon.getWidth() / 2f, c[5] - resizeIcon.getHeight() / 2f, null);
        }
    }

    private int imageWidth() {
        return (int) (getWidth() * widthShare);
    }

    private int imageHeight() {
        Drawable drawable = getDrawable();
        return imageWidth() * drawable.getIntrinsicHeight() / Math.max(1, drawable.getIntrinsicWidth());
    }

    /** The image's corners on the view, clockwise from the top left: x0, y0, ... x3, y3. */
    private float[] corners() {
        float w = imageWidth();
        float h = imageHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    private boolean onHandle(Bitmap icon, float hx, float hy, float x, float y) {
        return inEdit && Math.hypot(x - hx, y - hy) <= icon.getWidth();
    }

    private boolean onImage(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= imageWidth() && point[1] <= imageHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getDrawable() == null) {
                    return false;
                }
                float[] c = corners();
                if (onHandle(deleteIcon, c[0], c[1], x, y)) {
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                    return true;
                }
                if (onHandle(resizeIcon, c[4], c[5], x, y)) {
                    mode = SCALE;
                } else if (onImage(x, y)) {
                    mode = DRAG;
                } else {
                    return false;
                }
                wasInEdit = inEdit;
                if (listener != null) {
                    if (!inEdit) {
                        listener.onEdit(self());
                    }
                    listener.onTop(self());
                }
                downX = lastX = x;
                downY = lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    // Scales by the change of the finger's distance from the image's centre and
                    // turns by the change of its angle around it.
                    float[] e = corners();
                    float cx = (e[0] + e[4]) / 2;
                    float cy = (e[1] + e[5]) / 2;
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    double turn = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate((float) Math.toDegrees(turn), cx, cy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return mode != NONE;
            case MotionEvent.ACTION_UP:
                if (mode == DRAG && wasInEdit && Math.hypot(x - downX, y - downY) < TAP_SLOP) {
                    onTapped();
                }
                mode = NONE;
                return true;
            default:
                return mode != NONE;
        }
    }
}
