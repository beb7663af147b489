/*
 * A touchable overlay that draws its bitmap in a rectangle given by left, top and scale. place()
 * computes the first position lazily, on the first draw or touch once both a size and a bitmap
 * exist, and setBitmap clears the flag so a new bitmap is placed again. On ACTION_DOWN the handles
 * are tested before the body, so a handle over a bitmap corner wins. The chosen mode lasts until
 * ACTION_UP, where delete and bring-to-front fire only if the finger is still on their handle.
 * Dragging shifts left and top, and the scale never changes after placement.
 */
package com.BelreFen.Slideshow.MusicVideo.edit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap over the photo area that is moved by touch. In edit mode it shows a frame with a
 * delete handle (top left) and a bring-to-front handle (top right). A sticker starts at half the
 * view's width, a text at its own size (made smaller only when it is wider than the view); both
 * start centred. Touches outside the bitmap pass on to the views below.
 */
public class OverlayView extends View {

    public interface OverlayListener {
        void onDelete();

        void onEdit(OverlayView view);

        void onMoveToFront(OverlayView view);
    }

    /**
     * Touch modes, chosen on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private static final int NONE = 0, DRAG = 1, DELETE = 2, FRONT = 3;

    private final boolean isSticker;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels; it also sets the touch radius (1.5 times) and the frame width.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    private OverlayListener listener;
    private boolean inEdit;
    /**
     * Stays false until place has run for the current bitmap.
     */
    private boolean placed;
    /**
     * scale converts bitmap pixels to view pixels; left and top are the bitmap's top-left corner
     * in the view.
     */
    private float left, top, scale = 1f;
    private float lastX, lastY;
    private int touchMode = NONE;

    public OverlayView(Context context) {
        this(context, true);
    }

    public OverlayView(Context context, boolean isSticker) {
        super(context);
        this.isSticker = isSticker;
        // Example: at density 2 this is 24 px, and the frame stroke is 24 / 6 = 4 px.
        handleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(Math.max(1f, handleRadius / 6));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setOperationListener(OverlayListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    private void place() {
        // Before layout the size is zero, so placement waits for the first draw or touch after
        // layout.
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: in a 1080 px wide view, a 512 px sticker gets width 540 (scale 1.055); a 1500
        // px text gets 1080 (scale 0.72); a 600 px text keeps scale 1.
        float width = isSticker ? getWidth() / 2f : Math.min(bitmap.getWidth(), getWidth());
        scale = width / bitmap.getWidth();
        // Centres the scaled bitmap on both axes.
        left = (getWidth() - bitmap.getWidth() * scale) / 2f;
        top = (getHeight() - bitmap.getHeight() * scale) / 2f;
        placed = true;
    }

    private RectF bounds() {
        // Rebuilt from left, top and scale on every call, so moving only has to change left and
        // top.
        return new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Placing during draw shows the overlay after layout, without waiting for a touch.
        place();
        if (bitmap == null || !placed) {
            return;
        }
        RectF rect = bounds();
        // A null source rectangle draws the whole bitmap, scaled into rect.
        canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
        if (!inEdit) {
            return;
        }
        canvas.drawRect(rect, framePaint);
        // The handles are centred on the top corners, so half of each disc lies outside the frame.
        drawHandle(canvas, rect.left, rect.top, Color.rgb(229, 57, 53), true);
        drawHandle(canvas, rect.right, rect.top, Color.rgb(30, 136, 229), false);
    }

    /**
     * A disc with a cross (delete) or an upward arrow (to front).
     */
    private void drawHandle(Canvas canvas, float cx, float cy, int color, boolean cross) {
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(color);
        canvas.drawCircle(cx, cy, handleRadius, handlePaint);
        handlePaint.setColor(Color.WHITE);
        // The symbol is drawn with white lines a fifth of the radius thick, within half a radius
        // of the centre, so it stays inside the disc.
        handlePaint.setStrokeWidth(handleRadius / 5);
        float d = handleRadius / 2;
        if (cross) {
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, handlePaint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, handlePaint);
        } else {
            // Arrow: a vertical shaft, then two strokes meeting at its tip at cy - d.
            canvas.drawLine(cx, cy + d, cx, cy - d, handlePaint);
            canvas.drawLine(cx - d, cy, cx, cy - d, handlePaint);
            canvas.drawLine(cx + d, cy, cx, cy - d, handlePaint);
        }
    }

    private boolean onHandle(float x, float y, float cx, float cy) {
        // The touch area is 1.5 times the drawn radius: with a 24 px radius, any touch within 36
        // px of the centre counts.
        return Math.hypot(x - cx, y - cy) <= handleRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Placing here as well lets a touch that comes before the first draw still hit the bitmap.
        place();
        if (bitmap == null || !placed) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        RectF rect = bounds();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle tests need inEdit, so handles that are not drawn cannot be hit.
                if (inEdit && onHandle(x, y, rect.left, rect.top)) {
                    touchMode = DELETE;
                } else if (inEdit && onHandle(x, y, rect.right, rect.top)) {
                    touchMode = FRONT;
                } else if (rect.contains(x, y)) {
                    touchMode = DRAG;
                    // Touching an overlay that is not being edited reports onEdit, and the same
                    // gesture can still drag it.
                    if (!inEdit && listener != null) {
                        listener.onEdit(this);
                    }
                } else {
                    touchMode = NONE;
                    // Returning false on ACTION_DOWN means this view gets no more events from the
                    // gesture, so they go to the views below.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    // Moves by the finger's change since the last event; the bitmap can be dragged
                    // partly or fully off the view.
                    left += x - lastX;
                    top += y - lastY;
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                int mode = touchMode;
                touchMode = NONE;
                // The handle is tested again on release, so sliding off the handle before lifting
                // cancels the action.
                if (mode == DELETE && onHandle(x, y, rect.left, rect.top) && listener != null) {
                    listener.onDelete();
                } else if (mode == FRONT && onHandle(x, y, rect.right, rect.top) && listener != null) {
                    listener.onMoveToFront(this);
                } else if (mode == DRAG) {
                    // Any release in drag mode counts as a click, even after the overlay was
                    // moved.
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                return true;
            default:
                // Other actions, such as extra fingers, are consumed only while a gesture is
                // active.
                return touchMode != NONE;
        }
    }
}
