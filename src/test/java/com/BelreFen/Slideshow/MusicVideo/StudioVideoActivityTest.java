/*
 * Exercises the screen that lists finished videos from AppDirs' output directory. It covers
 * newest-first order, lengths shown as m:ss, the preview opened on tap, deleting through each
 * card's overflow menu and confirm dialog, and the empty view. Each test makes real short videos
 * with Media and registers their metadata so the shadowed media classes report durations. It then
 * opens the activity and waits until the list shows the expected number of rows. Popup menus live
 * in their own windows, so menu searches every window root for the popup's list.
 */
package com.BelreFen.Slideshow.MusicVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.MenuItem;
import android.view.WindowManagerGlobal;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.Slideshow.MusicVideo.decor.AppDirs;
import com.BelreFen.Slideshow.MusicVideo.host.Host;
import com.BelreFen.Slideshow.MusicVideo.host.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StudioVideoActivityTest {

    @Before
    public void setUp() {
        // Glide must decode on the test thread before any thumbnail loads start.
        Host.glideOnTestThread(RuntimeEnvironment.getApplication());
    }

    /**
     * Makes the file with ffmpeg before registering metadata, since ffprobe reads the real file.
     * modified sets the order the list is expected to follow.
     */
    private File video(String name, double seconds, long modified) {
        File dir = new File(AppDirs.getOutputDir());
        dir.mkdirs();
        File f = new File(dir, name);
        Media.makeVideo(f, seconds);
        f.setLastModified(modified);
        Media.registerMetadata(f);
        return f;
    }

    /**
     * expected 0 waits for the empty view. Otherwise it waits until the recycler has exactly that
     * many child views, which needs every row to fit on screen.
     */
    private StudioVideoActivity open(int expected) {
        StudioVideoActivity a = Robolectric.buildActivity(StudioVideoActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        Host.waitFor(() -> expected == 0 ? a.findViewById(R.id.ll_no_video).getVisibility() == View.VISIBLE
                : rv.getAdapter() != null && rv.getChildCount() == expected);
        return a;
    }

    private String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** Opens the card's overflow menu and picks the item with that id. */
    private void menu(View item, int menuId) {
        // The popup appears on a later looper turn, so the click is followed by waiting for a
        // window with an adapter-backed list.
        item.findViewById(R.id.overflow).performClick();
        Host.waitFor(() -> popupList() != null);
        ListView list = popupList();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == menuId) {
                // Clicking by position and id reaches the popup's item listener. The clicked view
                // is not needed.
                list.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + menuId);
    }

    /** Presses a button of the confirm dialog; the dialog handles it on the main looper. */
    private void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs what the dialog posted for the click before the caller checks files.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView popupList() {
        // The popup's list is in its own window, not under the activity's decor view, so every
        // window root is searched.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            ListView list = find(root);
            if (list != null && list.getAdapter() != null) return list;
        }
        return null;
    }

    private ListView find(View v) {
        // Returns the first ListView in depth-first order even without an adapter. popupList then
        // skips that root, so later lists in the same root are never checked.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = find(g.getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void listsNewestFirstWithLengthsAndOpensPreview() {
        long now = System.currentTimeMillis();
        // Longer but one minute older, so it must come second: order follows modification time,
        // not length.
        video("older.mp4", 3, now - 60_000);
        File newer = video("newer.mp4", 2, now);
        StudioVideoActivity a = open(2);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // The title is the file name without ".mp4", and count is the length as m:ss: 2 s shows
        // "0:02".
        assertEquals("newer", text(rv.getChildAt(0), R.id.title));
        assertEquals("0:02", text(rv.getChildAt(0), R.id.count));
        assertEquals("older", text(rv.getChildAt(1), R.id.title));
        assertEquals("0:03", text(rv.getChildAt(1), R.id.count));

        rv.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), next.getComponent().getClassName());
        // The preview receives the absolute path of the tapped, newest file.
        assertEquals(newer.getAbsolutePath(), next.getStringExtra(Constants.EXTRA_PATH));
    }

    @Test
    public void deleteAfterConfirmRemovesTheChosenFileAndLastShowsEmptyView() {
        long now = System.currentTimeMillis();
        File older = video("older.mp4", 1, now - 60_000);
        File newer = video("newer.mp4", 1, now);
        StudioVideoActivity a = open(2);
        RecyclerView rv = a.findViewById(R.id.recycler_view);

        // Row 1 is the older file, since the list is newest first. The negative button must leave
        // it in place.
        menu(rv.getChildAt(1), R.id.delete_menu);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(older.exists());

        menu(rv.getChildAt(1), R.id.delete_menu);
        press(AlertDialog.BUTTON_POSITIVE);
        // The row goes away on a later looper turn, so the test waits for one child.
        Host.waitFor(() -> rv.getChildCount() == 1);
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals("newer", text(rv.getChildAt(0), R.id.title));

        // Deleting the last card must hide the list and show the empty view instead.
        menu(rv.getChildAt(0), R.id.delete_menu);
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(newer.exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_video).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
    }

    @Test
    public void folderWithoutVideosShowsEmptyViewWhoseButtonStartsASlideshow() throws Exception {
        File dir = new File(AppDirs.getOutputDir());
        dir.mkdirs();
        // A non-video file in the folder must not count, so the empty view still appears.
        java.nio.file.Files.write(new File(dir, "notes.txt").toPath(), "no video".getBytes());
        StudioVideoActivity a = open(0);
        a.findViewById(R.id.btn_create).performClick();
        assertEquals(PickImageActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
