/*
 * Queries the external images table for id, path, bucket name and date added, sorted by date
 * added, newest first, and turns each row into a MediaItem. The optional grouping keeps a
 * name-to-album map next to the caller's list, so each album is created once while the list keeps
 * first-seen order. Because rows arrive newest first, each album's photos are newest first, and
 * albums are ordered by their newest photo. The cursor is closed in finally, even when a column is
 * missing.
 */
package com.BelreFen.Slideshow.MusicVideo.gallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.Album;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's photos from the media store, newest first.
 */
public class MediaSource {
    /**
     * Columns requested from the store; DATE_ADDED is not read from the rows and only sets the
     * sort order.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
    };

    private final Context context;

    public MediaSource(Context context) {
        // Holding the application context means the source does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns every photo. When albums is not null, each photo is also added to the album of its
     * bucket name (or its folder's name when the store has none), albums in the order first met.
     * Rows without a path are skipped. Throws NullPointerException when the store gives no cursor.
     */
    public List<MediaItem> loadImages(List<Album> albums) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            throw new NullPointerException("The media store returned no cursor");
        }
        List<MediaItem> images = new ArrayList<>();
        Map<String, Album> albumsByName = new HashMap<>();
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column; the
            // finally block still closes the cursor.
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                if (path == null) {
                    // A row with no path is left out of both the list and the albums.
                    continue;
                }
                // The File is used only to find the parent folder's name when the bucket name is
                // missing.
                File file = new File(path);
                MediaItem item = new MediaItem(cursor.getLong(idColumn), path);
                images.add(item);
                if (albums != null) {
                    String name = cursor.getString(bucketColumn);
                    if (name == null) {
                        File parent = file.getParentFile();
                        // Example: /sdcard/DCIM/Camera/a.jpg with no bucket name goes to the album
                        // "Camera"; all photos whose path has no parent share one album.
                        name = parent != null ? parent.getName() : "";
                    }
                    // Grouping is by name alone, so two folders with the same bucket name end up
                    // in one album.
                    Album album = albumsByName.get(name);
                    if (album == null) {
                        album = new Album(name);
                        albumsByName.put(name, album);
                        albums.add(album);
                    }
                    album.getImages().add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return images;
    }
}
