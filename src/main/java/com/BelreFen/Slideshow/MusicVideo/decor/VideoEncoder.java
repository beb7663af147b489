/*
 * Builds ffmpeg argument strings for the video pipeline: still-image clips, crossfaded slideshows
 * from numbered image files, audio joins, song merging, border overlays, video joins and cuts.
 * Every builder returns one space-separated string that starts with -y, so an existing output file
 * is overwritten, and paths are inserted as given. Every builder that encodes video uses libx264
 * ultrafast with yuv420p, and the two image builders share squareFilter and the fixed 25 fps rate.
 * Nothing is kept between calls, and only the slideshow builder reads the file system, to probe
 * for pattern files.
 */
package com.BelreFen.Slideshow.MusicVideo.decor;

import java.io.File;
import java.util.Locale;

/**
 * The ffmpeg commands, one string each (words split on spaces; callers quote a path holding
 * spaces with double quotes).
 */
public class VideoEncoder {

    /**
     * Frame rate for the fps filters; the slideshow also uses it to turn transition seconds into
     * frames.
     */
    private static final int FPS = 25;

    // scaled to fit, padded to an even square at most maxHeight high
    private static String squareFilter(int maxHeight) {
        // Rounds down to an even number, because libx264 with 4:2:0 chroma needs even dimensions:
        // 721 gives 720, and 720 stays 720.
        int side = maxHeight - maxHeight % 2;
        return "scale=" + side + ":" + side + ":force_original_aspect_ratio=decrease,"
                + "pad=" + side + ":" + side + ":(ow-iw)/2:(oh-ih)/2,setsar=1";
    }

    private static String seconds(double value) {
        // Locale.US keeps the decimal point a dot, which ffmpeg can parse: 2.5 becomes "2.500".
        return String.format(Locale.US, "%.3f", value);
    }

    public static String buildSingleImageCommand(String imagePath, String out, float durationSec, int maxHeight) {
        // -loop 1 repeats the single frame forever, and -t then cuts the clip to the requested
        // length.
        return "-y -loop 1 -i " + imagePath + " -t " + seconds(durationSec)
                + " -vf " + squareFilter(maxHeight) + ",fps=" + FPS + ",format=yuv420p"
                + " -c:v libx264 -preset ultrafast -pix_fmt yuv420p " + out;
    }

    // Each image of the .%d pattern (from 0 on, while the files exist) lasts durationPerImage; the last
    // transitionSec of one fades into the next. Each image is its own looped input, scaled on its own, so
    // images of different sizes each keep their slot.
    public static String buildSlideshowCommand(float durationPerImage, float transitionSec, String pattern,
                                               String out, int maxHeight) {
        // Example: 0.5 s at 25 fps is 12.5 frames, rounded to 13; a zero transition still gives 1
        // frame, and tmix over one frame leaves each frame unchanged.
        int mixFrames = Math.max(1, Math.round(transitionSec * FPS));
        StringBuilder inputs = new StringBuilder(), filters = new StringBuilder(), joined = new StringBuilder();
        int count = 0;
        // Probes indexes 0, 1, 2 and stops at the first missing file, so a gap in the numbering
        // ends the slideshow; if file 0 is missing, count stays 0 and no inputs are added.
        for (String image; new File(image = String.format(Locale.US, pattern, count)).exists(); count++) {
            inputs.append(" -loop 1 -t ").append(seconds(durationPerImage)).append(" -i ").append(image);
            // Input i is filtered as [i:v] into its own label [vi], so each image is squared
            // before the streams are joined.
            filters.append("[").append(count).append(":v]").append(squareFilter(maxHeight))
                    .append(",fps=").append(FPS).append("[v").append(count).append("];");
            joined.append("[v").append(count).append("]");
        }
        // concat plays the labelled streams in order; tmix averages each frame with the ones
        // before it, and since every image is still, only frames near a cut change, which gives
        // the fade.
        return "-y" + inputs + " -filter_complex " + filters + joined + "concat=n=" + count
                + ",tmix=frames=" + mixFrames + ",format=yuv420p -c:v libx264 -preset ultrafast -pix_fmt yuv420p " + out;
    }

    public static String buildConcatAudioCommand(String listFile, String out) {
        // -safe 0 lets the list name absolute paths; -c copy joins without re-encoding, so all
        // parts must share the same audio format.
        return "-y -f concat -safe 0 -i " + listFile + " -c copy " + out;
    }

    // The video stream is copied and the song encoded under it; the shorter one ends the result.
    public static String buildMergeAudioCommand(String video, String audio, String out) {
        // The maps take only the video of the first input and only the audio of the second, so any
        // sound already in the video is dropped.
        return "-y -i " + video + " -i " + audio
                + " -map 0:v -map 1:a -c:v copy -c:a aac -shortest " + out;
    }

    // The PNG is scaled to the video's size and drawn over it; audio, if any, is kept.
    public static String buildBorderCommand(String video, String png, String out) {
        // scale2ref scales the PNG to the video's frame size; the ? in 0:a? makes the audio map
        // optional, so a silent video does not make the command fail.
        return "-y -i " + video + " -i " + png
                + " -filter_complex [1:v][0:v]scale2ref[border][base];[base][border]overlay=0:0,format=yuv420p[out]"
                + " -map [out] -map 0:a? -c:v libx264 -preset ultrafast -pix_fmt yuv420p -c:a copy " + out;
    }

    public static String buildMergeVideosCommand(String listFile, String out) {
        // Unlike the audio join, both streams are re-encoded, so parts with different encodings
        // can be joined.
        return "-y -f concat -safe 0 -i " + listFile
                + " -c:v libx264 -preset ultrafast -pix_fmt yuv420p -c:a aac " + out;
    }

    public static String buildCutVideoCommand(String input, long startMs, long endMs, String out) {
        // -ss before -i seeks the input; example: 1500 to 4000 ms gives "-ss 1.500" and "-t
        // 2.500". Re-encoding lets the cut start between keyframes.
        return "-y -ss " + seconds(startMs / 1000.0) + " -i " + input
                + " -t " + seconds((endMs - startMs) / 1000.0)
                + " -c:v libx264 -preset ultrafast -pix_fmt yuv420p -c:a aac " + out;
    }
}
