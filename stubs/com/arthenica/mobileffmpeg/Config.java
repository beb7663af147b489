/*
 * Filled only by the stub FFmpeg's host process, not native logs.
 */
package com.arthenica.mobileffmpeg;

import android.util.Log;

/**
 * Stand-in for mobile-ffmpeg's Config: keeps the output of the last ffmpeg run and logs it.
 */
public class Config {

    static final String TAG = "mobile-ffmpeg";

    private static volatile String lastCommandOutput = "";

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output;
    }

    public static void printLastCommandOutput(int priority) {
        Log.println(priority, TAG, lastCommandOutput);
    }
}
