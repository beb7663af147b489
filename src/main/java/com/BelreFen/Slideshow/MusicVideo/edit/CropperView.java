/*
 * Edit-area view that stacks a matrix-scaled image view under a thirds grid. placeImage sets the
 * starting image matrix from the view size, the drawable's intrinsic size and the fit or fill
 * flag. It runs on every new bitmap, mode change and size change, and returns early until both a
 * size and a drawable exist, so a bitmap set before layout is placed by onSizeChanged. After that,
 * CropGestures edits the same matrix on touch, and any later placeImage call discards those drags
 * and zooms.
 */
package com.BelreFen.Slideshow.MusicVideo.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.BelreFen.Slideshow.MusicVideo.edit.gesture.CropGestures;

/**
 * The photo in the edit area with a thirds grid over it. fitImage shows the whole photo centred
 * inside the view, fillImage covers the view with it (centre crop); the mode is kept for later
 * bitmaps and size changes. The photo can then be dragged and pinch-zoomed.
 */
public class CropperView extends FrameLayout {

    /**
     * The image, moved through its image matrix by CropGestures.
     */
    public static class CropImageView extends ImageView {
        /**
         * Created with this view, so its drags and pinches change this view's image matrix.
         */
        private final CropGestures gestures;

        public CropImageView(Context context) {
            super(context);
            // Only the MATRIX scale type makes ImageView draw with the matrix given to
            // setImageMatrix.
            setScaleType(ScaleType.MATRIX);
            gestures = new CropGestures(this);
        }

        public void setGestureCallback(CropGestures.GestureCallback callback) {
            gestures.setGestureCallback(callback);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // With no image, returning false leaves the touch unconsumed, and the gesture callback
            // never fires.
            if (getDrawable() == null) {
                return false;
            }
            return gestures.onTouchEvent(event);
        }
    }

    /**
     * Two horizontal and two vertical lines at the thirds, drawn while the grid is shown.
     */
    public static class CropGridView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean showGrid = false;

        public CropGridView(Context context) {
            super(context);
            // Translucent white, so the photo stays visible under the lines.
            paint.setColor(Color.argb(160, 255, 255, 255));
            paint.setStrokeWidth(2f);
        }

        public void setShowGrid(boolean showGrid) {
            this.showGrid = showGrid;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (!showGrid) {
                return;
            }
            float w = getWidth(), h = getHeight();
            // i = 1 and 2 give lines at one and two thirds: a 900 px wide view gets vertical lines
            // at x = 300 and 600.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3, 0, w * i / 3, h, paint);
                canvas.drawLine(0, h * i / 3, w, h * i / 3, paint);
            }
        }
    }

    private final CropImageView mImageView;
    private final CropGridView mGridView;
    /**
     * False means fit and true means fill; the flag is kept so later bitmaps and resizes reuse the
     * chosen mode.
     */
    private boolean fill = false;

    public CropperView(Context context) {
        this(context, null);
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new CropImageView(context);
        mGridView = new CropGridView(context);
        // The image view is added first and the grid second, so the grid is drawn on top.
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CropImageView getImageView() {
        return mImageView;
    }

    public CropGridView getGridView() {
        return mGridView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
        placeImage();
    }

    public void fitImage() {
        fill = false;
        placeImage();
    }

    public void fillImage() {
        fill = true;
        placeImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes both scale factors, so the starting matrix is rebuilt for it.
        placeImage();
    }

    /**
     * Scales and centres the image for the current mode; waits for a size and an image.
     */
    private void placeImage() {
        int viewW = getWidth(), viewH = getHeight();
        if (mImageView.getDrawable() == null || viewW == 0 || viewH == 0) {
            return;
        }
        int imgW = mImageView.getDrawable().getIntrinsicWidth();
        int imgH = mImageView.getDrawable().getIntrinsicHeight();
        // A drawable with no intrinsic size reports -1, which would give a negative or infinite
        // scale.
        if (imgW <= 0 || imgH <= 0) {
            return;
        }
        float scaleX = (float) viewW / imgW, scaleY = (float) viewH / imgH;
        // Example: view 1000x1000 and image 2000x1000 give scaleX 0.5 and scaleY 1; fit takes 0.5
        // (image shown at 1000x500), fill takes 1 (image at 2000x1000, overflowing left and
        // right).
        float scale = fill ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled image: fit in the example gets a vertical offset of (1000 - 500) / 2
        // = 250, and fill gets a horizontal offset of (1000 - 2000) / 2 = -500, cropping both
        // sides equally.
        matrix.postTranslate((viewW - imgW * scale) / 2f, (viewH - imgH * scale) / 2f);
        mImageView.setImageMatrix(matrix);
    }
}
