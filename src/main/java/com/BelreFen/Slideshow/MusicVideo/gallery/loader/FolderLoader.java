/*
 * Runs MediaSource.loadImages on a new thread for each call and posts the outcome to the main
 * thread through a Handler. Each load captures a generation number, and deliver drops the report
 * unless that number is still current and a callback is attached when the report runs. So of
 * overlapping loads only the last one reports, and it reports to whichever callback is attached at
 * that moment, not the one attached when it started. abortLoading makes pending reports stale and
 * interrupts the most recent worker.
 */
package com.BelreFen.Slideshow.MusicVideo.gallery.loader;

import android.os.Handler;
import android.os.Looper;

import com.BelreFen.Slideshow.MusicVideo.gallerynew.ui.GalleryCallback;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.Album;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the photos on a worker thread and reports to the attached GalleryCallback on the main
 * thread. A load that was aborted, or that finishes after detach, reports nothing.
 */
public class FolderLoader {
    private final MediaSource source;
    /**
     * Bound to the main looper, so reports run on the UI thread whichever thread called
     * loadImages.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GalleryCallback callback;
    /**
     * Only the latest thread is kept; an earlier worker runs on, but its result fails the
     * generation check.
     */
    private Thread worker;
    /** Raised by every load and abort; a result is delivered only if no later load or abort came. */
    private volatile int generation;

    public FolderLoader(MediaSource source) {
        this.source = source;
    }

    public void attach(GalleryCallback callback) {
        this.callback = callback;
    }

    public void detach() {
        callback = null;
    }

    /**
     * In folder mode the photos are also grouped into albums; otherwise folders is null.
     */
    public void loadImages(final boolean folderMode) {
        // Captured before the thread starts: two quick loads get 1 and 2, and the result of load 1
        // is dropped.
        final int run = ++generation;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The source fills this list in place; null tells it not to group photos into
                    // albums.
                    final List<Album> albums = folderMode ? new ArrayList<Album>() : null;
                    final List<MediaItem> images = source.loadImages(albums);
                    deliver(run, new Runnable() {
                        @Override
                        public void run() {
                            callback.onImagesLoaded(images, albums);
                            // An empty result hides the gallery; a result with photos shows it.
                            callback.setGalleryHidden(images.isEmpty());
                        }
                    });
                } catch (final Throwable error) {
                    deliver(run, new Runnable() {
                        @Override
                        public void run() {
                            callback.hideGallery();
                            callback.onError(error);
                        }
                    });
                }
            }
        });
        worker.start();
    }

    private void deliver(final int run, final Runnable report) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the report runs, so a detach or a new load after
                // posting still suppresses it.
                if (run == generation && callback != null) {
                    report.run();
                }
            }
        });
    }

    public void abortLoading() {
        generation++;
        if (worker != null) {
            // The interrupt alone does not block delivery; the generation increase above is what
            // keeps the aborted result from being reported.
            worker.interrupt();
            worker = null;
        }
    }

    public void deliverSelected(List<MediaItem> selected) {
        if (callback != null) {
            // Hands over a copy, so later changes to the caller's list do not reach the callback.
            callback.returnSelectedImages(new ArrayList<MediaItem>(selected));
        }
    }
}
