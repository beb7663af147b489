/*
 * Holds one song's media store fields as plain values, and records the file name from the path
 * given at construction.
 */
package com.BelreFen.Slideshow.MusicVideo.music;

import java.io.File;

/**
 * One song of the media store. duration is in milliseconds, as text; fileName is the name of the
 * file at path when the item was made (for example "song.mp3"), so quoting the path later keeps it.
 */
public class MusicItem {
    private long id;
    private String title;
    private String artist;
    private String duration;
    private String path;
    private String fileName;

    /**
     * duration is kept as the raw text, so a caller must parse it to a number before passing it to
     * SongQuery.formatDuration; path must not be null, because new File(null) throws.
     */
    public MusicItem(long id, String title, String artist, String duration, String path) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.path = path;
        this.fileName = new File(path).getName();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    /**
     * Changes only path; getFileName keeps returning the name taken in the constructor.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }
}
