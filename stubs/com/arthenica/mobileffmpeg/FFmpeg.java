/*
 * Runs the command as a separate host ffmpeg process found on the path, not in-process as
 * mobile-ffmpeg does; a failure to start returns 1 with the exception text as output.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for mobile-ffmpeg's FFmpeg: hands the command's words to the host's `ffmpeg` program
 * on a worker thread and reports its exit code to the callback on the main looper.
 */
public class FFmpeg {

    private static final AtomicLong nextExecutionId = new AtomicLong(3000);

    public static long executeAsync(final String command, final ExecuteCallback callback) {
        final long executionId = nextExecutionId.incrementAndGet();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int returnCode = execute(command);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(executionId, returnCode);
                    }
                });
            }
        }, "ffmpeg-" + executionId).start();
        return executionId;
    }

    private static int execute(String command) {
        List<String> words = new ArrayList<>();
        words.add("ffmpeg");
        words.addAll(splitCommand(command));
        try {
            Process process = new ProcessBuilder(words)
                    .redirectErrorStream(true)
                    .redirectInput(new File("/dev/null"))
                    .start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            int returnCode = process.waitFor();
            Config.setLastCommandOutput(output.toString("UTF-8"));
            return returnCode;
        } catch (Exception e) {
            Config.setLastCommandOutput(String.valueOf(e));
            return 1;
        }
    }

    // Splits on spaces; a double-quoted part (quotes dropped) stays one word even with spaces.
    private static List<String> splitCommand(String command) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean inWord = false;
        for (char c : command.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                inWord = true;
            } else if (c == ' ' && !quoted) {
                if (inWord) {
                    words.add(word.toString());
                    word.setLength(0);
                    inWord = false;
                }
            } else {
                word.append(c);
                inWord = true;
            }
        }
        if (inWord) {
            words.add(word.toString());
        }
        return words;
    }
}
