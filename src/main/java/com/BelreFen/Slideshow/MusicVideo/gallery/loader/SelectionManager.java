/*
 * In-memory picker options. By default folder mode and multiple mode are off and the limit is
 * unbounded. getMode turns the multiple flag into one of the two mode constants, and
 * isReturnAfterFirst is true exactly when getMode returns MODE_SINGLE.
 */
package com.BelreFen.Slideshow.MusicVideo.gallery.loader;

import android.content.Context;

/**
 * The picker's settings: albums first or not, one photo or many, and how many at most.
 */
public class SelectionManager {
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 2;

    private boolean folderMode;
    private boolean multipleMode;
    /**
     * No cap until setLimit is called; the setter stores any value without checking it.
     */
    private int limit = Integer.MAX_VALUE;

    public SelectionManager(Context context) {
    }

    public boolean isFolderMode() {
        return folderMode;
    }

    public void setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
    }

    public void setMultipleMode(boolean multipleMode) {
        this.multipleMode = multipleMode;
    }

    public int getMode() {
        // Single mode unless setMultipleMode(true) was called.
        return multipleMode ? MODE_MULTIPLE : MODE_SINGLE;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * A single-photo picker hands its photo back as soon as it is picked.
     */
    public boolean isReturnAfterFirst() {
        return !multipleMode;
    }
}
