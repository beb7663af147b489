/*
 * Drives the video list screen and MergeActivity through Robolectric to check two things: joining
 * several clips, and cutting part of one clip. Each test writes real video files into a DCIM
 * folder and registers them with MediaStoreHost. It then opens SelectMyVideoActivity with the
 * merge flag on or off, taps grid items, and follows the started-activity intents from the list
 * screen to MergeActivity, and from its save to PreviewVideoActivity. Results are checked by
 * probing output durations, and refusals by the latest toast together with no activity being
 * started.
 */
package com.BelreFen.Slideshow.MusicVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.Slideshow.MusicVideo.decor.AppDirs;
import com.BelreFen.Slideshow.MusicVideo.host.Host;
import com.BelreFen.Slideshow.MusicVideo.host.Media;
import com.BelreFen.Slideshow.MusicVideo.host.MediaStoreHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MergeActivityTest {

    /**
     * Shared DCIM folder under the test's external storage; clip writes every video here.
     */
    private File dir;

    @Before
    public void setUp() {
        // Installed before any test registers videos through MediaStoreHost.addVideo.
        MediaStoreHost.install();
        Host.glideOnTestThread(RuntimeEnvironment.getApplication());
        // The folder is created here so clip can write into it without checking.
        dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
    }

    /**
     * Writes a video of the given length at dir/name and returns it; registering it is left to the
     * caller, so a test can break a file's metadata before or after adding it.
     */
    private File clip(String name, double seconds) {
        File f = new File(dir, name);
        Media.makeVideo(f, seconds);
        return f;
    }

    /** Opens the video list in the given mode and waits until the grid is filled. */
    private SelectMyVideoActivity openList(boolean merge) {
        // The boolean extra picks the mode: true opens the list for merging several clips, false
        // for cutting one clip, as the tests below use it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMyVideoActivity.class)
                .putExtra(Constants.MERGE_ACTIVITY_KEY, merge);
        final SelectMyVideoActivity activity = Robolectric.buildActivity(SelectMyVideoActivity.class, intent).setup().get();
        // The tests read the adapter right after this returns, so the wait keeps them from seeing
        // it null.
        Host.waitFor(() -> ((GridView) activity.findViewById(R.id.gridViewVideo)).getAdapter() != null);
        return activity;
    }

    private void tap(Activity activity, int pos) {
        GridView grid = activity.findViewById(R.id.gridViewVideo);
        // Passes a null view and uses the position as the item id too, so the click handler has
        // only the position to work from.
        grid.performItemClick(null, pos, pos);
    }

    /** Starts the MergeActivity that the list screen asked for. */
    private MergeActivity openMerge(Activity list) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be read only once.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MergeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MergeActivity.class, next).setup().get();
    }

    /** Saves and waits for the preview; returns the file it opens, which is in MyVideos. */
    private File saveAndPreview(final MergeActivity merge) {
        // The preview starts only after saving finishes, so its intent is polled for instead of
        // read at once.
        merge.findViewById(R.id.toolbar_save).performClick();
        // A one-slot array lets the lambda store the intent it found, since a lambda may only
        // capture effectively final locals.
        final Intent[] preview = new Intent[1];
        Host.waitFor(() -> (preview[0] = shadowOf(merge).getNextStartedActivity()) != null);
        assertEquals(PreviewVideoActivity.class.getName(), preview[0].getComponent().getClassName());
        File out = new File(preview[0].getStringExtra(Constants.EXTRA_PATH));
        // The output must sit directly in the output folder and hold data before its duration is
        // probed.
        assertEquals(new File(AppDirs.getOutputDir()).getAbsolutePath(), out.getParentFile().getAbsolutePath());
        assertTrue(out.length() > 0);
        return out;
    }

    @Test
    public void mergesTwoClipsIntoOneVideo() {
        MediaStoreHost.addVideo(clip("a.mp4", 2));
        MediaStoreHost.addVideo(clip("b.mp4", 2));
        // a video whose metadata can't be read is left out, and the others still show
        File unreadable = clip("c.mp4", 1);
        MediaStoreHost.addVideo(unreadable);
        // Makes the metadata read for c.mp4 throw, so the list should keep only two of the three
        // registered clips.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(unreadable.getPath()), new IllegalArgumentException());
        SelectMyVideoActivity list = openList(true);
        // Two rather than three shows the failing clip was skipped without emptying the list.
        assertEquals(2, ((GridView) list.findViewById(R.id.gridViewVideo)).getAdapter().getCount());
        tap(list, 0);
        tap(list, 1);
        // Taps on items 0 and 1 put both clips in the tray; save then starts MergeActivity with
        // them.
        list.findViewById(R.id.toolbar_save).performClick();
        MergeActivity merge = openMerge(list);
        assertEquals(2, ((RecyclerView) merge.findViewById(R.id.recycler_merge)).getAdapter().getItemCount());

        File out = saveAndPreview(merge);
        // Two 2 s clips joined give 4 s; the 0.5 s margin tolerates small length changes at the
        // join.
        assertEquals(4.0, Media.probeDuration(out), 0.5);
    }

    @Test
    public void saveWithEmptyTrayShowsMessage() {
        MediaStoreHost.addVideo(clip("a.mp4", 1));
        SelectMyVideoActivity list = openList(true);
        // No clip was tapped, so the tray is empty and save is refused with the min_video_merge
        // message.
        list.findViewById(R.id.toolbar_save).performClick();
        assertEquals(list.getString(R.string.min_video_merge), ShadowToast.getTextOfLatestToast());
        // Null means no screen was started at all.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void eighthPickIsRefused() {
        File f = clip("a.mp4", 1);
        // The same file is registered eight times so the grid has eight items without writing
        // eight videos.
        for (int i = 0; i < 8; i++) {
            MediaStoreHost.addVideo(f);
        }
        SelectMyVideoActivity list = openList(true);
        for (int i = 0; i < 8; i++) {
            tap(list, i);
        }
        RecyclerView tray = list.findViewById(R.id.recycler_video_select);
        // Only seven taps are accepted; the eighth leaves the tray at 7 and shows max_video_merge,
        // so 7 is the tray limit.
        assertEquals(7, tray.getAdapter().getItemCount());
        assertEquals(list.getString(R.string.max_video_merge), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cutsAPartOfOneClip() {
        MediaStoreHost.addVideo(clip("my clip.mp4", 5));
        SelectMyVideoActivity list = openList(false);
        tap(list, 0);
        // In cut mode a single tap moves on to MergeActivity; no tray save is clicked.
        MergeActivity cutter = openMerge(list);
        ((SeekBar) cutter.findViewById(R.id.sb_start)).setProgress(1000);
        ((SeekBar) cutter.findViewById(R.id.sb_end)).setProgress(3000);

        File out = saveAndPreview(cutter);
        // The seek bars were set to 1000 and 3000, and their difference of 2000 matches the
        // expected 2.0 s, so progress counts milliseconds.
        assertEquals(2.0, Media.probeDuration(out), 0.4);
    }

    @Test
    public void cutWithEndBeforeStartShowsMessage() {
        MediaStoreHost.addVideo(clip("long.mp4", 3));
        SelectMyVideoActivity list = openList(false);
        tap(list, 0);
        MergeActivity cutter = openMerge(list);
        ((SeekBar) cutter.findViewById(R.id.sb_start)).setProgress(2000);
        ((SeekBar) cutter.findViewById(R.id.sb_end)).setProgress(1000);
        // A start of 2000 after an end of 1000 is an empty range, so save shows
        // merge_cut_empty_range and starts nothing.
        cutter.findViewById(R.id.toolbar_save).performClick();
        assertEquals(cutter.getString(R.string.merge_cut_empty_range), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cutter).getNextStartedActivity());
    }
}
