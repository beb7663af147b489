/*
 * Callback that receives the adapter position of a tapped merge row.
 */
package com.BelreFen.Slideshow.MusicVideo.merge;

public interface SelectListener {
    void select(int position);
}
