/*
 * Callbacks that report an item tap or an item choice.
 */
package com.BelreFen.Slideshow.MusicVideo.sort;

import android.view.View;

public interface ItemListener<T> {

    void onItemClick(View v, T obj);
    void onItemSelected(T object);
}
