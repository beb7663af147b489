package com.BelreFen.Slideshow.MusicVideo.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets the main looper run while worker threads (queries, ffmpeg) finish. */
public final class Host {
    private Host() {
    }

    /** Idles the main looper (delayed tasks included) until cond holds; fails after 60 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 60 s");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
