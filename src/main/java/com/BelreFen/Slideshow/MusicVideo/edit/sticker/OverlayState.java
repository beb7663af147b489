/*
 * Pairs an overlay view with its bitmap in two public fields; changing the bitmap field does not
 * call setBitmap on the view.
 */
package com.BelreFen.Slideshow.MusicVideo.edit.sticker;

import android.graphics.Bitmap;

/**
 * An overlay on the photo area: its view and the bitmap it shows.
 */
public class OverlayState {
    public OverlayView view;
    public Bitmap bitmap;

    public OverlayState(OverlayView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }
}
