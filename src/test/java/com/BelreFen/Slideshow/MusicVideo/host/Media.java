/*
 * Makes real media files with the ffmpeg command-line tools and registers their facts with
 * Robolectric's shadowed MediaMetadataRetriever and MediaPlayer. Those shadows report only what
 * was registered. Every helper goes through run, which returns the process's trimmed output and
 * throws IllegalStateException on a non-zero exit, an I/O error or an interrupt. A missing tool or
 * a bad file therefore fails the test at once.
 */
package com.BelreFen.Slideshow.MusicVideo.host;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

/** Real media files made with Debian's ffmpeg, and their metadata registered with Robolectric's shadows. */
public final class Media {
    private Media() {
    }

    /**
     * Registers the file's duration, size and streams (read with ffprobe) for MediaMetadataRetriever and
     * MediaPlayer, under its path, its file uri, "file://" + path and any further uri strings given.
     */
    public static void registerMetadata(File f, String... moreSources) {
        String path = f.getAbsolutePath();
        // ffprobe gives seconds, so 2.04 becomes 2040 ms.
        long ms = Math.round(probeDuration(f) * 1000);
        // Empty when the file has no video stream, for example an audio-only file.
        String size = probe(f, "v:0", "stream=width,height", "csv=p=0");
        boolean audio = hasAudio(f);
        Set<String> sources = new LinkedHashSet<>();
        sources.add(path);
        sources.add(Uri.fromFile(f).toString());
        sources.add("file://" + path);
        for (String s : moreSources) sources.add(s);
        for (String s : sources) {
            // Every string is its own lookup key, so the same metadata is added under each form
            // code might pass.
            DataSource ds = DataSource.toDataSource(s);
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            if (audio) ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            // Video keys are added only when a video stream exists. split gives width then height,
            // for example "160,120".
            if (!size.isEmpty()) {
                String[] wh = size.split(",");
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, wh[0]);
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, wh[1]);
            }
            // MediaInfo takes the duration in ms and a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo((int) ms, 0));
        }
    }

    /** A 160x120 H.264 test pattern with a sine AAC track. */
    public static void makeVideo(File out, double seconds) {
        String t = String.valueOf(seconds);
        // -shortest stops at the shorter input. Both inputs get the same duration, so the result
        // lasts that many seconds.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25:duration=" + t,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + t, "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", out.getAbsolutePath());
    }

    /** A sine tone; the format follows the extension (e.g. .mp3, .m4a). */
    public static void makeAudio(File out, double seconds) {
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                out.getAbsolutePath());
    }

    /** A w x h JPEG test pattern whose EXIF orientation tag is exifOrientation (1 = upright, 6 = rotate 90, ...). */
    public static void makeJpeg(File out, int w, int h, int exifOrientation) {
        // Writes a single frame first, then rewrites only the orientation tag in place.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + w + "x" + h, "-frames:v", "1",
                out.getAbsolutePath());
        try {
            ExifInterface exif = new ExifInterface(out.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static double probeDuration(File f) {
        // nw=1:nk=1 prints the bare value, so "3.000000" parses to 3.0.
        return Double.parseDouble(probe(f, null, "format=duration", "default=nw=1:nk=1"));
    }

    public static boolean hasAudio(File f) {
        // Output is empty when ffprobe finds no audio stream.
        return !probe(f, "a", "stream=index", "csv=p=0").isEmpty();
    }

    private static String probe(File f, String streams, String entries, String format) {
        // A null streams leaves out -select_streams, which format-level entries such as duration
        // need.
        return streams == null
                ? run("ffprobe", "-v", "error", "-show_entries", entries, "-of", format, f.getAbsolutePath())
                : run("ffprobe", "-v", "error", "-select_streams", streams, "-show_entries", entries, "-of", format,
                f.getAbsolutePath());
    }

    /** Runs a command and returns its trimmed output; fails when it exits non-zero. */
    public static String run(String... cmd) {
        try {
            // Merges stderr into stdout, so the exception message carries the tool's error text.
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // Reading all output before waitFor keeps the process from blocking on a full pipe.
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + " failed: " + out);
            return out;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
