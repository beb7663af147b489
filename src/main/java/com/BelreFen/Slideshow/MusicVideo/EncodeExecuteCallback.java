/*
 * Receives the end of an asynchronous mobile-ffmpeg run started by encodeVideo. It prints the last
 * command output at error level, hides the activity's progress indicator, and hands the return
 * code and step code to EncodeResultTask.
 */
package com.BelreFen.Slideshow.MusicVideo;

import android.util.Log;

import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity2;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;

class EncodeExecuteCallback implements ExecuteCallback {

    final VideoMakerActivity activity;
    final int what;

    EncodeExecuteCallback(VideoMakerActivity activity, int what) {
        this.activity = activity;
        this.what = what;
    }

    @Override
    public void apply(final long executionId, final int returnCode) {
        Config.printLastCommandOutput(Log.ERROR);

        activity.hideProgress();

        BaseActivity2.runTask(new EncodeResultTask(this, returnCode));
    }

}
