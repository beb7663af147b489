/*
 * Switches the text of a button between a play label and a pause label, and the caller chooses
 * which one to show.
 */
package com.BelreFen.Slideshow.MusicVideo.music;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.BelreFen.Slideshow.MusicVideo.R;

/**
 * The bottom bar's play / pause button: it shows "Pause" while a song plays and "Play" otherwise.
 */
public class PlayPauseView extends AppCompatTextView {

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with the play label, matching MusicPlayer, which reports paused until a song
        // starts.
        setPausedState();
    }

    public void setPlayingState() {
        setText(R.string.music_pause);
    }

    public void setPausedState() {
        setText(R.string.music_play);
    }
}
