/*
 * Walks the whole music flow in one test: VideoMakerActivity asks MusicActivity for a song, the
 * song list is played and paused, Apply hands the song back, and the maker muxes it into its
 * video. Audio files go under Music and are registered with MediaStoreHost, and two photos in the
 * app image folder give the maker a slideshow to build. MusicPlayer is a singleton shared by every
 * MusicActivity and the maker, so its current and selected song carry from one screen to the next.
 * The last two visits check what Back and an Apply with nothing chosen leave in it.
 */
package com.BelreFen.Slideshow.MusicVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.BelreFen.Slideshow.MusicVideo.decor.AppDirs;
import com.BelreFen.Slideshow.MusicVideo.host.Host;
import com.BelreFen.Slideshow.MusicVideo.host.Media;
import com.BelreFen.Slideshow.MusicVideo.host.MediaStoreHost;
import com.BelreFen.Slideshow.MusicVideo.music.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    /**
     * Reads the duration-and-artist text of a row; getChildAt only sees rows already laid out.
     */
    private static String detail(ListView list, int row) {
        View v = list.getChildAt(row);
        return ((TextView) v.findViewById(R.id.inflate_allsong_textsongArtisName_duration)).getText().toString();
    }

    /**
     * The player view wraps a VideoView as its first child; a null uri becomes an empty string so
     * callers can use endsWith while the maker is still loading.
     */
    private static String videoSource(Activity maker) {
        ViewGroup player = maker.findViewById(R.id.videoView);
        String uri = shadowOf((VideoView) player.getChildAt(0)).getVideoURIString();
        return uri == null ? "" : uri;
    }

    @Test
    public void listsPlaysPausesAndAppliedSongIsMuxedIntoTheVideo() {
        MediaStoreHost.install();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        File alpha = new File(music, "alpha.mp3");
        File beta = new File(music, "beta.mp3");
        Media.makeAudio(alpha, 1.5);
        Media.makeAudio(beta, 65);
        // Beta is registered before Alpha, yet Alpha is row 0 below, so the list does not keep
        // insertion order.
        MediaStoreHost.addAudio(beta, "Beta", "Bob");
        MediaStoreHost.addAudio(alpha, "Alpha", "Ann");

        // the video maker: two photos of 1 s make a 2 s video, longer than the 1.5 s song
        new File(AppDirs.getImageDir()).mkdirs();
        for (int i = 0; i < 2; i++) {
            // Hidden names .0.jpg and .1.jpg in the image folder; at 1 s per photo the maker's
            // video runs 2 s.
            Media.makeJpeg(new File(AppDirs.getImageDir(), "." + i + ".jpg"), 320, 240, 1);
        }
        Activity maker = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
        // Waiting for the temporary slideshow video keeps the music result from arriving before
        // the maker has a video.
        Host.waitFor(() -> videoSource(maker).endsWith(".slide_video_tmp.mp4"));
        maker.findViewById(R.id.rlAddMusic).performClick();
        // The add-music click starts MusicActivity for a result; this same intent is reused for
        // every later MusicActivity and for receiveResult.
        Intent pick = shadowOf(maker).getNextStartedActivityForResult().intent;
        assertEquals(MusicActivity.class.getName(), pick.getComponent().getClassName());

        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class, pick).setup().get();
        ListView list = activity.findViewById(R.id.recycler_allSongs);
        Host.waitFor(() -> list.getChildCount() == 2);
        // A 1.5 s song shows as 0:01, so seconds are cut, not rounded; the 65 s song shows as
        // 1:05.
        assertEquals("0:01 | Ann", detail(list, 0));
        assertEquals("1:05 | Bob", detail(list, 1));

        TextView button = activity.findViewById(R.id.bottombar_play);
        // The first click on a row plays it and turns the bottom button to pause; a second click
        // on the same row pauses, and the button then resumes.
        list.getChildAt(0).performClick();
        assertEquals("Alpha", MusicPlayer.getInstance().getCurrentSong().getTitle());
        assertEquals("Alpha", ((TextView) activity.findViewById(R.id.txt_playesongname)).getText().toString());
        assertFalse(MusicPlayer.getInstance().isPaused());
        assertEquals(activity.getString(R.string.music_pause), button.getText().toString());
        list.getChildAt(0).performClick();
        assertTrue(MusicPlayer.getInstance().isPaused());
        assertEquals(activity.getString(R.string.music_play), button.getText().toString());
        button.performClick();
        assertFalse(MusicPlayer.getInstance().isPaused());

        // Apply while the song plays: the song is the one handed back
        activity.findViewById(R.id.btnApply).performClick();
        ShadowActivity result = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals("Alpha", MusicPlayer.getInstance().getSelectedMusic().getTitle());

        // Feeds the finished screen's result code and intent back to the maker, which then adds
        // the song to its video.
        shadowOf(maker).receiveResult(pick, result.getResultCode(), result.getResultIntent());
        Host.waitFor(() -> videoSource(maker).endsWith(".temp_video_audio.mp4"));
        File joined = new File(AppDirs.getTempDir(), ".merge_audio_file.mp3");
        // The 1.5 s song is shorter than the 2 s video; the joined audio exceeding 2.5 s means it
        // holds at least two copies (3 s), not one trimmed copy.
        assertTrue(Media.probeDuration(joined) > 2.5);
        File out = new File(AppDirs.getTempDir(), ".temp_video_audio.mp4");
        assertTrue(Media.hasAudio(out));

        // a later visit: Beta is played, then Back; the next visit applies with nothing chosen
        MusicActivity cancelled = Robolectric.buildActivity(MusicActivity.class, pick).setup().get();
        ListView songs = cancelled.findViewById(R.id.recycler_allSongs);
        Host.waitFor(() -> songs.getChildCount() == 2);
        songs.getChildAt(1).performClick();
        cancelled.onBackPressed();
        MusicActivity again = Robolectric.buildActivity(MusicActivity.class, pick).setup().get();
        // Apply in a fresh visit where nothing was played leaves no selected song, clearing the
        // Alpha chosen in the first visit.
        again.findViewById(R.id.btnApply).performClick();
        assertNull(MusicPlayer.getInstance().getSelectedMusic());
    }
}
