/*
 * Drives the slideshow maker end to end with real media. Three solid-colour JPEGs are written to
 * the image directory, the activity renders a temporary slideshow, and the tests inspect the
 * encoded files with ffprobe and ffmpeg. They check size, length and each photo's colour, the
 * Music tab opening the song list, burning a frame into a saved video, leaving out a song whose
 * merge fails, and refusing a taken name. Every test must call startWithPhotos first, because it
 * sets activity and player, which the other helpers read.
 */
package com.BelreFen.Slideshow.MusicVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.Slideshow.MusicVideo.decor.AppDirs;
import com.BelreFen.Slideshow.MusicVideo.decor.ThemeResources;
import com.BelreFen.Slideshow.MusicVideo.host.Host;
import com.BelreFen.Slideshow.MusicVideo.host.Media;
import com.BelreFen.Slideshow.MusicVideo.music.MusicItem;
import com.BelreFen.Slideshow.MusicVideo.music.MusicPlayer;
import com.google.android.material.tabs.TabLayout;
import com.libs.player.BetterVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VideoMakerActivityTest {

    private VideoMakerActivity activity;
    private BetterVideoPlayer player;

    // width, height and colour of three photos of different shapes
    private static final int[][] PHOTOS = {{64, 48, Color.BLUE}, {48, 64, Color.RED}, {60, 60, Color.GREEN}};

    // The three photos exported as Sort does, then the maker opened until its slideshow plays.
    private void startWithPhotos(float secondsPerPhoto) throws Exception {
        AppDirs.createFolders();
        AppDirs.prepareDir(AppDirs.getImageDir());
        for (int i = 0; i < 3; i++) {
            Bitmap photo = Bitmap.createBitmap(PHOTOS[i][0], PHOTOS[i][1], Bitmap.Config.ARGB_8888);
            photo.eraseColor(PHOTOS[i][2]);
            // Names run ".0.jpg" to ".2.jpg", so index i in PHOTOS is the i-th slide.
            try (FileOutputStream out = new FileOutputStream(AppDirs.getImageDir() + "/." + i + ".jpg")) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // secondsPerPhoto sets each slot's length, so the whole video is 3 × secondsPerPhoto.
        Intent intent = new Intent().putExtra(SortAndEditActivity.EXTRA_DURATION, secondsPerPhoto);
        activity = Robolectric.buildActivity(VideoMakerActivity.class, intent).setup().get();
        player = activity.findViewById(R.id.videoView);
        // Rendering ends after setup returns, so the test waits until the VideoView points at the
        // temporary file. String.valueOf turns a null URI into "null", which keeps the check false
        // instead of throwing.
        Host.waitFor(() -> String.valueOf(shadowOf(videoView()).getVideoURIString()).endsWith(".slide_video_tmp.mp4"));
    }

    private VideoView videoView() {
        // Child 0 of the player holds the VideoView. The frame tests read child 1 as the border
        // overlay.
        return (VideoView) player.getChildAt(0);
    }

    private AlertDialog save(String name) {
        // Types the name into the dialog's EditText and presses the positive button. It then idles
        // so the save handler runs. The dialog is returned so a test can compare it with a later
        // one.
        activity.findViewById(R.id.toolbar_save).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return dialog;
    }

    // Colour of pixel (x, y) of the frame at the given second, scaled to 64x64.
    private static int pixel(File video, double second, int x, int y) throws Exception {
        // -ss after -i seeks by decoding up to that time. The scale filter maps any video size
        // onto a 64x64 grid, so x and y are grid positions.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getAbsolutePath(), "-ss", String.valueOf(second), "-frames:v", "1",
                "-vf", "scale=64:64", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        // rgb24 stores 3 bytes per pixel, row by row: pixel (32, 32) starts at (32*64+32)*3 =
        // 6240.
        int i = (y * 64 + x) * 3;
        // & 0xff turns Java's signed bytes into 0..255 before building the colour.
        return Color.rgb(rgb[i] & 0xff, rgb[i + 1] & 0xff, rgb[i + 2] & 0xff);
    }

    /**
     * Allows 40 per channel, since JPEG and H.264 both change colours a little.
     */
    private static void assertNear(int expected, int actual) {
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertEquals(msg, Color.red(expected), Color.red(actual), 40);
        assertEquals(msg, Color.green(expected), Color.green(actual), 40);
        assertEquals(msg, Color.blue(expected), Color.blue(actual), 40);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void threePhotosMakeASlideshowOfThreeTimesTheTimePerPhoto() throws Exception {
        startWithPhotos(2.0f);
        File video = new File(AppDirs.getTempDir(), ".slide_video_tmp.mp4");
        assertTrue(video.exists());
        String[] stream = Media.run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height,pix_fmt,start_time,duration", "-of", "csv=p=0", video.getAbsolutePath()).split(",");
        // The output is always 720x720 yuv420p, whatever the photos' shapes.
        assertEquals("720,720,yuv420p", stream[0] + "," + stream[1] + "," + stream[2]);
        assertEquals(0.0, Double.parseDouble(stream[3]), 0.05);
        // 3 photos × 2.0 s = 6.0 s, within 0.1 s.
        assertEquals(6.0, Double.parseDouble(stream[4]), 0.1);
        for (int i = 0; i < 3; i++) {
            // Photo i's slot spans 2i to 2i+2 s, so seconds 1, 3 and 5 sample each slot's middle.
            assertNear(PHOTOS[i][2], pixel(video, 2.0 * i + 1.0, 32, 32));
        }

        // the Music tab's panel is on top: a finger on "Add music" opens the song list
        ((TabLayout) activity.findViewById(R.id.tabsToolsMenu)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Host.tap sends the touch through the window, so the view on top at the centre of
        // txt_playesongname is the one that gets it.
        Host.tap(activity.findViewById(R.id.txt_playesongname), 0.5f, 0.5f);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), pick.getComponent().getClassName());
    }

    @Test
    public void frameThenSaveWithEmptyNameBurnsTheFrameIntoMyVideosAndOpensThePreview() throws Exception {
        startWithPhotos(1.0f);
        RecyclerView frames = activity.findViewById(R.id.recycler_frame_video);
        // Position 1 is expected to be themeFrameIds[1], the frame whose asset is read below.
        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        ImageView border = (ImageView) player.getChildAt(1);
        // The overlay gets its drawable only once the frame has loaded.
        Host.waitFor(() -> border.getDrawable() != null);

        // Taken before saving, so the timestamp in the file name must lie between this and now.
        long before = System.currentTimeMillis();
        save("");
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getStringExtra(Constants.EXTRA_PATH));
        assertEquals(new File(AppDirs.getOutputDir()), saved.getParentFile());
        String name = saved.getName();
        assertTrue(name, name.startsWith("SlideshowMusicVideo") && name.endsWith(".mp4"));
        // Drops the 19-character prefix and the 4-character ".mp4" suffix, leaving the millisecond
        // timestamp.
        long stamp = Long.parseLong(name.substring("SlideshowMusicVideo".length(), name.length() - 4));
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
        assertTrue(saved.exists());

        // the frame's own corner colour is at the video's corner; the photo still shows in the middle
        String frameName = activity.getResources().getResourceEntryName(ThemeResources.themeFrameIds[1]);
        Bitmap framePng;
        try (InputStream in = activity.getAssets().open("theme/" + frameName + ".png")) {
            framePng = BitmapFactory.decodeStream(in);
        }
        // Pixel (1, 1) of the 64x64 grid stands for the corner, where the frame covers the photo.
        assertNear(framePng.getPixel(0, 0), pixel(saved, 0, 1, 1));
        // The centre still shows photo 0, which is blue.
        assertNear(Color.BLUE, pixel(saved, 0, 32, 32));
    }

    @Test
    public void songWhoseMergeFailsIsLeftOutOfTheSavedVideo() throws Exception {
        startWithPhotos(1.0f);
        File song = new File(AppDirs.getTempDir(), "song.mp3");
        Media.makeAudio(song, 5);
        Media.registerMetadata(song);
        MusicItem item = new MusicItem(1, "Song", "Artist", "5000", song.getPath());
        // Queues the song as the only item, so the maker takes it as the chosen music.
        MusicPlayer.getInstance().playSongs(new ArrayList<>(Collections.singletonList(item)), item, 0, -1);
        // gone before the merge reads it, so that encode fails
        assertTrue(song.delete());
        // Delivers RESULT_OK for request code 3 while the song file is already gone. The test then
        // waits until the latest dialog stops showing.
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent());
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        save("");
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        File saved = new File(shadowOf(activity).getNextStartedActivity().getStringExtra(Constants.EXTRA_PATH));
        // 3 photos × 1 s = 3 s, within 0.2 s: the saved video exists and is made without the song.
        assertEquals(3.0, Media.probeDuration(saved), 0.2);
    }

    @Test
    public void takenNameSaysSoAndAsksAgain() throws Exception {
        startWithPhotos(1.0f);
        File taken = new File(AppDirs.getOutputDir(), "taken.mp4");
        assertTrue(taken.createNewFile());

        AlertDialog first = save("taken");
        // A toast reports the taken name, and a new name dialog stays open.
        assertEquals(activity.getString(R.string.type_name_exited), ShadowToast.getTextOfLatestToast());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        // The existing file stays empty and no screen is started, so nothing was written over it.
        assertEquals(0, taken.length());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
