/*
 * A plain data holder for one clip in the merge list: its path, duration, start time and id. It
 * also carries a selection flag that MergeAdapter reads while binding and writes in
 * setSelectedPosition.
 */
package com.BelreFen.Slideshow.MusicVideo.merge;

public class MergeItem {
    private String path;
    private long duration;
    private long startTime;
    private long id;
    /**
     * Starts false, so a new item is shown unhighlighted until it is selected.
     */
    private boolean selected = false;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

}
