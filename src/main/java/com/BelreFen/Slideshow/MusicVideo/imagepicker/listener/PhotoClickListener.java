/*
 * Callback for a tapped photo, given the tapped view and its position.
 */
package com.BelreFen.Slideshow.MusicVideo.imagepicker.listener;

import android.view.View;

public interface PhotoClickListener {
    void onItemClick(View view, int position);
}
