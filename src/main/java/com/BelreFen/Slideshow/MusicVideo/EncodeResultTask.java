/*
 * Decides what follows an encoding run from its return code. Zero forwards the step code stored in
 * the callback to the activity's main-looper handler, which starts the next step; any other code
 * is only logged and nothing further runs.
 */
package com.BelreFen.Slideshow.MusicVideo;

import android.util.Log;

import java.util.concurrent.Callable;

class EncodeResultTask implements Callable<Object> {

    final EncodeExecuteCallback callback;
    final int returnCode;

    EncodeResultTask(EncodeExecuteCallback callback, int returnCode) {
        this.callback = callback;
        this.returnCode = returnCode;
    }

    @Override
    public Object call() {
        if (returnCode == 0) {
            Log.e(VideoMakerActivity.TAG, "Encode completed successfully; playing video.");

            // forward only the known encoding steps to the activity
            int msg;
            switch (callback.what) {

                case 112:
                    msg = 112;
                    break;
                case 113:
                    msg = 113;
                    break;
                case 110:
                    msg = 110;
                    break;
                case 111:
                    msg = 111;
                    break;
                default:
                    return null;
            }
            // The message is handled on the main looper, whichever thread runs this task.
            callback.activity.messageHandler.sendEmptyMessage(msg);

        } else {
            Log.e(VideoMakerActivity.TAG, String.format("Encode failed with rc=%d", returnCode));
        }
        return null;
    }
}
