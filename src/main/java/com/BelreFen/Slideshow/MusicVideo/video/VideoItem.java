/*
 * Describes one video file: its path, file name, title, timestamp, duration, list position and a
 * checked flag. It implements Parcelable so it can be passed through a Parcel. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order and with the same types. id
 * is not among the parceled fields, so an item rebuilt from a Parcel has id -1.
 */
package com.BelreFen.Slideshow.MusicVideo.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video entry, parcelable so it can be passed around in a Parcel.
 */
public class VideoItem implements Parcelable {
    /**
     * The platform calls this to rebuild a single item or to allocate an array of items when
     * reading from a Parcel.
     */
    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {

        @Override
        public VideoItem createFromParcel(Parcel parcel) {
            return new VideoItem(parcel);
        }

        @Override
        public VideoItem[] newArray(int i) {
            return new VideoItem[i];
        }
    };
    /**
     * The numeric fields start at -1 to mark values that have not been set.
     */
    private int id = -1;
    private int position = -1;
    private long timestamp = -1;
    private String path = "";
    private String fileName = "";
    private String title = "";
    private boolean checked = false;
    private long duration = -1;

    public VideoItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. If the two orders differ, every
     * later field is read from the wrong bytes.
     */
    protected VideoItem(Parcel in) {
        position = in.readInt();
        timestamp = in.readLong();
        path = in.readString();
        fileName = in.readString();
        title = in.readString();
        // checked is stored as a byte: 1 for true, 0 for false.
        checked = in.readByte() != 0;
        duration = in.readLong();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDuration() {
        return duration;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        // There are no special objects such as file descriptors to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(position);
        parcel.writeLong(timestamp);
        parcel.writeString(path);
        parcel.writeString(fileName);
        parcel.writeString(title);
        parcel.writeByte((byte) (checked ? 1 : 0));
        parcel.writeLong(duration);
    }
}
