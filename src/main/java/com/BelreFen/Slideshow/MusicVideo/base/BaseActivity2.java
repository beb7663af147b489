/*
 * Adds ffmpeg execution, a main-looper task poster and three lifecycle hooks to the base screen;
 * subclasses call the hooks themselves. afterInit loads the interstitial and completeInit logs the
 * screen name.
 */
package com.BelreFen.Slideshow.MusicVideo.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.util.concurrent.Callable;

/**
 * A screen that encodes with ffmpeg: runs commands, and knows the length of the video it makes.
 */
public class BaseActivity2 extends BaseActivity {

    // length of the video being made, in milliseconds
    protected int videoDuration;

    public void executeAsync(ExecuteCallback callback, String command) {
        // The command is a single string, so the caller must quote any path that contains spaces.
        FFmpeg.executeAsync(command, callback);
    }

    // Runs the task later on the main looper.
    public static void runTask(final Callable<?> task) {
        // Unlike BaseActivity.runTask, nothing runs off the main thread here; the task is only
        // deferred.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.call();
                } catch (Exception e) {
                    // The exception is logged and swallowed, so one failing task does not crash
                    // the looper.
                    Log.e("BaseActivity2", "task failed", e);
                }
            }
        });
    }

    // After the views are built: get the interstitial ready for the save.
    protected void afterInit() {
        prepareAd();
    }

    // When the screen is set up.
    protected void completeInit() {
        logScreenName(getClass().getSimpleName());
    }

    // Before the screen resumes; nothing to restore here.
    protected void beforeResume() {
    }
}
