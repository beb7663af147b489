/*
 * Clips the image view's drawing to a rounded rectangle. onSizeChanged rebuilds the clip path from
 * the new width and height and the radius fixed in the constructor, and onDraw applies that path
 * around the normal image drawing.
 */
package com.BelreFen.Slideshow.MusicVideo.gallerynew.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture is clipped to a rectangle with rounded corners (6dp).
 */
public class ShapedImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public ShapedImageView(Context context) {
        this(context, null);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 6dp to pixels for the current display, for example 12px at a density of 2; it
        // is computed once, before any size change can use it.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        clipPath.reset();
        // The path covers the whole view, so a 200x100 view gets a 200x100 outline with corners
        // rounded by the radius.
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and then restoring to that count keeps the clip to the image only, so later
        // drawing on the same canvas is not cut to the rounded shape.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
