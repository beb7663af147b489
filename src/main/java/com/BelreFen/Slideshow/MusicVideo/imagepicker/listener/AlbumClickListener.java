/*
 * Callback that receives the album the user tapped.
 */
package com.BelreFen.Slideshow.MusicVideo.imagepicker.listener;

import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.Album;

public interface AlbumClickListener {
    void onAlbumClick(Album album);
}
