/*
 * Test helpers for Robolectric's paused main looper. They lay views out at a fixed size, send
 * touches through a view's root the way a screen does, and poll until a condition holds while
 * worker threads do real work. They also make Glide run its loads on the calling thread. Each
 * touch and each poll round idles the main looper, so posted work has run before the caller checks
 * results.
 */
package com.BelreFen.Slideshow.MusicVideo.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.google.common.util.concurrent.MoreExecutors;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

/** Lets the main looper run while worker threads (queries, ffmpeg) finish. */
public final class Host {
    private Host() {
    }

    /** Measures and lays out a view at 320 x 2000 px, so that a list binds its rows. */
    public static <T extends View> T layOut(T view) {
        // EXACTLY specs force 320 x 2000 px whatever the view's layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 2000);
        return view;
    }

    /** The window coordinates of the point at (fx, fy) of the view's size. */
    public static float[] at(View view, float fx, float fy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view at (10, 20) in its window, sized 100 x 40, with fx = fy = 0.5 gives (60, 40).
        return new float[]{at[0] + view.getWidth() * fx, at[1] + view.getHeight() * fy};
    }

    /** One finger event at (x, y) of the view's window, sent through that window as a touch screen sends it. */
    public static void touch(View inWindow, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // downTime equals eventTime and metaState is 0, as for a fresh touch without modifier
        // keys.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        // Dispatched from the root, so the view on top at (x, y) receives it, as with a real
        // finger.
        inWindow.getRootView().dispatchTouchEvent(e);
        // Returns the event to MotionEvent's pool. It must not be used after this.
        e.recycle();
        // Runs click handlers and other work the touch posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View view, float fx, float fy) {
        float[] p = at(view, fx, fy);
        touch(view, MotionEvent.ACTION_DOWN, p[0], p[1]);
        // Down and up at the same point, the smallest sequence a view handles as a click.
        touch(view, MotionEvent.ACTION_UP, p[0], p[1]);
    }

    /** Idles the main looper (delayed tasks included) until cond holds; fails after 60 s. */
    public static void waitFor(BooleanSupplier cond) {
        // Uses wall-clock time, because worker threads take real time, not the looper's fake
        // clock.
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked right after idling, so one that already holds returns
            // without sleeping.
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 60 s");
            // Advances the fake clock 50 ms so delayed posts run, then sleeps 50 ms of real time
            // so worker threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Makes Glide decode on the calling thread. Robolectric's native BitmapFactory uses the wrong
     * JNIEnv when Glide tries a video file's descriptor on one of its own threads, and that
     * aborts the test JVM at random.
     */
    public static void glideOnTestThread(Context context) {
        try {
            // This GlideExecutor constructor is not public, so it is reached through reflection.
            Constructor<GlideExecutor> wrap = GlideExecutor.class.getDeclaredConstructor(ExecutorService.class);
            wrap.setAccessible(true);
            // A direct executor service runs each task on the thread that submits it.
            GlideExecutor direct = wrap.newInstance(MoreExecutors.newDirectExecutorService());
            // Source loads and disk-cache work share the same direct executor.
            Glide.init(context, new GlideBuilder().setSourceExecutor(direct).setDiskCacheExecutor(direct));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
