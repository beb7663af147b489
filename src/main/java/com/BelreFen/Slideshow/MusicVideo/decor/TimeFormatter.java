/*
 * Turns millisecond counts into clock strings. The three static methods share no state. Each
 * splits the count into minutes wrapped at 60 and zero-padded seconds, and two of them also add
 * truncated tenths.
 */
package com.BelreFen.Slideshow.MusicVideo.decor;

public class TimeFormatter {

    // Formats as "00:MM:SS.T00", keeping only the tenths of the milliseconds.
    public static String formatFrameTime(int millis){
        // Hours are dropped, because minutes wrap at 60 and the hour field is the constant "00:".
        // For example, 65,432 ms gives sec 5, min 1 and tenths 4, which is "00:01:05.400".
        // 3,665,000 ms also gives "00:01:05.000".
        long sec     = (millis / 1000) % 60;
        long min     = ((millis / (1000 * 60)) % 60);
        String tenths = String.valueOf(millis % 1000 / 100);
        String fra   = tenths + "00";

        String hh    = "00:";

        String mm    = String.valueOf(min);
        if (min == 0) {
            mm = "00";
        } else if (min < 10) {
            mm = "0" + min;
        } else {
            mm = String.valueOf(min);
        }

        String ss    = String.valueOf(sec);
        if (sec == 0) {
            ss = "00";
        } else if (sec < 10) {
            ss = "0" + sec;
        } else {
            ss = String.valueOf(sec);
        }

        return hh + mm + ":" + ss + "." + fra;
    }

    public static String formatMinuteSeconds(long millis) {
        // Minutes are not padded but seconds are. 754,000 ms gives "12:34", 65,000 ms gives
        // "1:05", and 3,600,000 ms wraps to "0:00".
        long sec = (millis / 1000) % 60;
        long min = ((millis / (1000 * 60)) % 60);

        String mm     = String.valueOf(min);
        if (min == 0) {
            mm = "0";
        } else if (min < 10) {
            mm = "" + min;
        } else {
            mm = String.valueOf(min);
        }

        String ss     = String.valueOf(sec);
        if (sec == 0) {
            ss = "00";
        } else if (sec < 10) {
            ss = "0" + sec;
        } else {
            ss = String.valueOf(sec);
        }

        return mm + ":" + ss;
    }

    public static String formatMinuteSecondsTenths(long millis) {
        long sec = (millis / 1000) % 60;
        long min = ((millis / (1000 * 60)) % 60);
        // Tenths are truncated, not rounded, so 1,999 ms gives "0:01.9".
        String tenths = String.valueOf(millis % 1000 / 100);

        String mm     = String.valueOf(min);
        if (min == 0) {
            mm = "0";
        } else if (min < 10) {
            mm = "" + min;
        } else {
            mm = String.valueOf(min);
        }

        String ss     = String.valueOf(sec);
        if (sec == 0) {
            ss = "00";
        } else if (sec < 10) {
            ss = "0" + sec;
        } else {
            ss = String.valueOf(sec);
        }

        return mm + ":" + ss + "." + tenths;
    }
}
