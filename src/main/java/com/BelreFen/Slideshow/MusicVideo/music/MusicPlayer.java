/*
 * Keeps one shared MediaPlayer and a queue of songs. playSongs copies the queue and starts a song,
 * and the completion listener moves through the queue in order until it ends. pause and resume act
 * only on the current song, matched by id. paused is the one flag read by callers, and every path
 * that stops or releases the player sets it back to true.
 */
package com.BelreFen.Slideshow.MusicVideo.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays songs of a list one after another with one MediaPlayer. The selected music is the song
 * the user last chose to play, until it is cleared.
 */
public class MusicPlayer {
    private static MusicPlayer instance;

    private MediaPlayer mediaPlayer;
    private ArrayList<MusicItem> songs = new ArrayList<>();
    private MusicItem currentSong;
    private MusicItem selectedMusic;
    private boolean paused = true;

    /**
     * Creates the shared instance on the first call; every caller then shares the same queue,
     * current song and player.
     */
    public static MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    /**
     * Plays song from its start, then the songs after it in list. source and albumId tell where
     * the list came from (SongSource ordinal, -1 for all albums).
     */
    public void playSongs(ArrayList<MusicItem> list, MusicItem song, int source, int albumId) {
        // Copying the list means later changes to the caller's list do not change the queue.
        songs = new ArrayList<>(list);
        selectedMusic = song;
        play(song);
    }

    private void play(MusicItem song) {
        // Releasing first ensures only one MediaPlayer exists at a time, so songs never overlap.
        releasePlayer();
        currentSong = song;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // indexOf uses MusicItem's equals, which it does not override, so the song must be
                // the very object held in the queue. For example, with queue [a, b, c] and b
                // finished, next is 2 and c plays; after c, next is 3, equal to the size, so
                // playback stops. If the song is not in the queue, indexOf gives -1, next is 0,
                // and playback stops.
                int next = songs.indexOf(currentSong) + 1;
                if (next > 0 && next < songs.size()) {
                    play(songs.get(next));
                } else {
                    paused = true;
                }
            }
        });
        try {
            mediaPlayer.setDataSource(song.getPath());
            // prepare is synchronous, so it blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            paused = false;
        } catch (IOException e) {
            // After a failure the player is released and paused is true, but currentSong still
            // names the song that failed.
            Log.e("MusicPlayer", "cannot play " + song.getPath(), e);
            releasePlayer();
        }
    }

    public void pause(MusicItem song) {
        // Does nothing when a different song, or no song, is current, or when playback is already
        // paused.
        if (mediaPlayer != null && !paused && isCurrentSong(song)) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public void resume(MusicItem song) {
        if (mediaPlayer != null && paused && isCurrentSong(song)) {
            mediaPlayer.start();
            paused = false;
        }
    }

    /**
     * Stops playback; release frees the player and clear forgets the current song.
     */
    public void stopPlayback(Context context, boolean release, boolean clear) {
        // Clearing forgets only the current song; selectedMusic stays until clearSelectedMusic.
        if (clear) {
            currentSong = null;
        }
        if (release) {
            releasePlayer();
        } else if (mediaPlayer != null) {
            mediaPlayer.stop();
            paused = true;
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        paused = true;
    }

    /**
     * True whenever no song is sounding, also before the first song and after a stop.
     */
    public boolean isPaused() {
        return paused;
    }

    public MusicItem getCurrentSong() {
        return currentSong;
    }

    public boolean isCurrentSong(MusicItem song) {
        // Matches by media store id alone, so two separate MusicItem objects with the same id
        // count as the same song.
        return song != null && currentSong != null && song.getId() == currentSong.getId();
    }

    public MusicItem getSelectedMusic() {
        return selectedMusic;
    }

    public void clearSelectedMusic() {
        selectedMusic = null;
    }
}
