/*
 * Horizontal palette strip. setColors supplies the palette, onDraw splits the width into equal
 * cells, and a finger release maps its x position to a cell, selects that colour and tells the
 * listener. The selection is stored as a colour value, not an index, so only the first cell with
 * that colour is framed, and a selected colour missing from the palette shows no frame.
 */
package com.BelreFen.Slideshow.MusicVideo.edit.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of equal cells, one per palette colour. A tap selects the cell under the finger and
 * reports its colour; the selected cell is marked with a white frame.
 */
public class LineColorPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty, so drawing and touch do nothing until setColors is called.
     */
    private int[] colors = new int[0];
    private int selectedColor = Color.TRANSPARENT;
    private ColorChangeListener listener;

    public LineColorPicker(Context context) {
        this(context, null);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        // Null counts as an empty palette; the caller's array is stored as is, so later changes to
        // it show at the next draw.
        this.colors = colors == null ? new int[0] : colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.length == 0) {
            return;
        }
        // Float cells fill the whole width: 1000 px with 3 colours gives cells 333.33 px wide.
        float cell = (float) getWidth() / colors.length;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
        }
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                // The stroke is a tenth of the height but at least 2 px, and it is inset by half
                // its width so the frame stays inside the cell: height 60 gives a stroke of 6 and
                // an inset of 3.
                paint.setStrokeWidth(Math.max(2f, getHeight() / 10f));
                paint.setColor(Color.WHITE);
                float inset = paint.getStrokeWidth() / 2;
                canvas.drawRect(i * cell + inset, inset, (i + 1) * cell - inset, getHeight() - inset, paint);
                // Stops at the first match, so duplicate colours never get two frames.
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero width would divide by zero when the cell index is computed.
        if (colors.length == 0 || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: width 1000, 4 colours and x = 730 give 730 * 4 / 1000 = 2.92, truncated to
            // cell 2.
            int index = (int) (event.getX() * colors.length / getWidth());
            // The finger can be lifted outside the view, so x below 0 or at or past the width is
            // clamped to the first or last cell.
            index = Math.max(0, Math.min(colors.length - 1, index));
            setSelectedColor(colors[index]);
            if (listener != null) {
                listener.onColorChanged(colors[index]);
            }
            performClick();
        }
        // Consuming ACTION_DOWN as well is what makes the view receive the later ACTION_UP.
        return true;
    }
}
