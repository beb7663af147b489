/*
 * Wraps a plain VideoView with an image on top and has none of the library's playback controls;
 * prepare does nothing, and reset and release only stop playback.
 */
package com.libs.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Stand-in for BetterVideoPlayer: an android.widget.VideoView with a border image drawn over it.
 */
public class BetterVideoPlayer extends RelativeLayout {

    private VideoView videoView;
    private ImageView borderView;
    private boolean autoPlay;

    public BetterVideoPlayer(Context context) {
        this(context, null);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(videoView, videoParams);
        borderView = new ImageView(context);
        borderView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(borderView, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // Opens the video; starts it when auto play is on.
    public void setSource(Uri uri) {
        videoView.setVideoURI(uri);
        if (autoPlay) {
            videoView.start();
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    // setSource has already opened the video.
    public void prepare() {
    }

    public void reset() {
        videoView.stopPlayback();
    }

    public void release() {
        videoView.stopPlayback();
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void seekTo(int position) {
        videoView.seekTo(position);
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void setBorder(Bitmap bitmap) {
        borderView.setImageBitmap(bitmap);
    }

    public void setBorder(int resId) {
        borderView.setImageResource(resId);
    }
}
