/*
 * Picker-screen callbacks. A successful load calls onImagesLoaded, then setGalleryHidden with
 * whether the list is empty; a failed load calls hideGallery, then onError. The folders argument
 * is null outside folder mode.
 */
package com.BelreFen.Slideshow.MusicVideo.gallerynew.ui;

import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.Album;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.MediaItem;

import java.util.List;

/**
 * What FolderLoader reports to the picker screen; every call arrives on the main thread.
 */
public interface GalleryCallback {
    void onImagesLoaded(List<MediaItem> allImages, List<Album> folders);

    void onError(Throwable error);

    void returnSelectedImages(List<MediaItem> images);

    void setGalleryHidden(boolean hide);

    void hideGallery();
}
