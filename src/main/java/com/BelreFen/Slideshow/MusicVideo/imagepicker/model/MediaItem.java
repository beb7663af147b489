/*
 * Describes one photo by its media store id, its path and a derived uri, and can be passed between
 * screens as a Parcelable. The uri is chosen once in the public constructor and is the only field
 * used for equality and hashing, so items can be looked up in lists and sets by uri.
 */
package com.BelreFen.Slideshow.MusicVideo.imagepicker.model;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;

/**
 * A photo from the media store. Its uri is the content uri of its id, or the file uri of its path
 * when it has no id (-1). Two items are equal when their uris are equal, whatever their path or
 * count, so a copy read back from a Parcel still matches.
 */
public class MediaItem implements Parcelable {
    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    private long id;
    private String path;
    private Uri uri;
    private int count;

    public MediaItem(long id, String path) {
        this.id = id;
        this.path = path;
        this.uri = id != -1L
                ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                : Uri.fromFile(new File(path));
    }

    /**
     * Fields are read in the same order writeToParcel writes them: id, path, uri, count. Changing
     * one order without the other corrupts every field read after it.
     */
    protected MediaItem(Parcel in) {
        id = in.readLong();
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        // count has no value in the public constructor, so it starts at 0 until setCount is
        // called.
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaItem)) {
            return false;
        }
        // Assumes uri is never null, which holds for both constructors when the parcel came from
        // writeToParcel.
        return uri.equals(((MediaItem) o).uri);
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, so equal items always share a hash code.
        return uri.hashCode();
    }
}
