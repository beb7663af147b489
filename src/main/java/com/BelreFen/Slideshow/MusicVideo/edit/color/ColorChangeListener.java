/*
 * Callback for a colour chosen in LineColorPicker, called once per finger release with the colour
 * int.
 */
package com.BelreFen.Slideshow.MusicVideo.edit.color;

public interface ColorChangeListener {
    void onColorChanged(int color);
}
