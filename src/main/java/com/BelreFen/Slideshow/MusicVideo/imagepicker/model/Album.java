/*
 * Holds a named folder of photos as a growable list that callers fill and read.
 */
package com.BelreFen.Slideshow.MusicVideo.imagepicker.model;

import java.util.ArrayList;

/**
 * A folder of photos (the media store's bucket), with its photos in the loader's order.
 */
public class Album {
    private String name;
    private ArrayList<MediaItem> images = new ArrayList<>();

    public Album(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes the album's contents.
     */
    public ArrayList<MediaItem> getImages() {
        return images;
    }
}
