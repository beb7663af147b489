/*
 * Turns touch events into changes of an ImageView's image matrix. The scale detector sees every
 * event first and scales around the pinch focus. A single tracked pointer drives dragging, which
 * is skipped while a pinch is in progress, but its last position is still updated so the drag can
 * resume without a jump. Each change copies the view's current matrix, adds to it and sets it
 * back, so drags and zooms build on whatever matrix was set before, such as CropperView's starting
 * placement.
 */
package com.BelreFen.Slideshow.MusicVideo.edit.gesture;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Drags and pinch-zooms the image of an ImageView through its image matrix, and tells its
 * callback when a gesture starts (first finger down) and ends (last finger up).
 */
public class CropGestures {

    public interface GestureCallback {
        void onGestureStart();

        void onGestureEnd();
    }

    private final ImageView imageView;
    private final ScaleGestureDetector scaleDetector;
    private GestureCallback callback;
    /**
     * Last position of the tracked pointer, in view coordinates; each move translates by the
     * difference from it.
     */
    private float lastX, lastY;
    /**
     * No pointer is tracked until the first ACTION_DOWN.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public CropGestures(ImageView imageView) {
        this.imageView = imageView;
        this.scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Works on a copy of the current matrix and sets it back. postScale about
                        // the focus point keeps the point between the fingers still, and the
                        // factor is the change since the previous event, for example 1.05.
                        Matrix matrix = new Matrix(CropGestures.this.imageView.getImageMatrix());
                        float factor = detector.getScaleFactor();
                        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        CropGestures.this.imageView.setImageMatrix(matrix);
                        return true;
                    }
                });
    }

    public void setGestureCallback(GestureCallback callback) {
        this.callback = callback;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Fed first, so isInProgress is current when the move case below checks it.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // At ACTION_DOWN only one pointer is down, so index 0 is the finger to track.
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                if (callback != null) {
                    callback.onGestureStart();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                // A negative index means the tracked id is not in this event, so the move is
                // ignored.
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // No translation during a pinch, but lastX and lastY still follow the finger, so a
                // drag after the pinch starts from where the finger is now.
                if (!scaleDetector.isInProgress()) {
                    Matrix matrix = new Matrix(imageView.getImageMatrix());
                    // Example: last position (100, 200) and new position (110, 195) move the image
                    // by 10 right and 5 up.
                    matrix.postTranslate(x - lastX, y - lastY);
                    imageView.setImageMatrix(matrix);
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The finger that drags went up: another one takes over without a jump.
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    // The lifted pointer is still part of this event, so index 0 or 1, whichever
                    // is not lifted, names a finger that stays down.
                    int other = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(other);
                    lastX = event.getX(other);
                    lastY = event.getY(other);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared so that no move is applied until the next ACTION_DOWN picks a new
                // pointer.
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (callback != null) {
                    callback.onGestureEnd();
                }
                break;
            default:
                break;
        }
        // Always consuming the event keeps the rest of the gesture coming to this handler.
        return true;
    }
}
