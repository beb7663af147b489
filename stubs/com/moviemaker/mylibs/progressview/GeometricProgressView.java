/*
 * Draws one still shape and never animates, unlike the library's progress view, whose figures keep
 * moving.
 */
package com.moviemaker.mylibs.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the outside GeometricProgressView library: a view that draws a filled polygon in its
 * colour. TRIANGLE draws a regular polygon of its number of angles, KITE a kite-shaped 4-point polygon.
 */
public class GeometricProgressView extends View {

    public enum Type { TRIANGLE, KITE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int numberOfAngles = 6;
    private Type type = Type.TRIANGLE;

    public GeometricProgressView(Context context) {
        this(context, null);
    }

    public GeometricProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeometricProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setNumberOfAngles(int angles) {
        numberOfAngles = Math.max(3, angles);
        invalidate();
    }

    public void setType(Type type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 2f;
        if (r <= 0) {
            return;
        }
        path.reset();
        if (type == Type.KITE) {
            path.moveTo(cx, cy - r);
            path.lineTo(cx + r * 0.6f, cy - r * 0.3f);
            path.lineTo(cx, cy + r);
            path.lineTo(cx - r * 0.6f, cy - r * 0.3f);
        } else {
            for (int i = 0; i < numberOfAngles; i++) {
                double angle = -Math.PI / 2 + 2 * Math.PI * i / numberOfAngles;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
