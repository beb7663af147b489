/*
 * Tests SortAndEditActivity, which receives picked photos under ARRAY_IMAGE, lets them be deleted,
 * reordered by drag and given a time, then exports them on save and starts VideoMakerActivity.
 * open writes four JPEGs of the sizes in SIZES and passes them as MediaItems with id -1. The
 * helpers lay out the grid before reading cells and idle the main looper after clicks, so posted
 * work has run before the checks. The save test fixes the screen size with a qualifier, so the
 * export width is known.
 */
package com.BelreFen.Slideshow.MusicVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;

import com.BelreFen.Slideshow.MusicVideo.decor.AppDirs;
import com.BelreFen.Slideshow.MusicVideo.dialog.ConfirmDialog;
import com.BelreFen.Slideshow.MusicVideo.host.Host;
import com.BelreFen.Slideshow.MusicVideo.host.Media;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SortAndEditActivityTest {
    // width x height of the four photos: landscape, portrait, square, tall
    private static final int[][] SIZES = {{64, 48}, {48, 64}, {60, 60}, {40, 80}};

    private static SortAndEditActivity open() {
        ArrayList<MediaItem> items = new ArrayList<>();
        File dir = new File(Environment.getExternalStorageDirectory(), "picked");
        dir.mkdirs();
        for (int i = 0; i < SIZES.length; i++) {
            File f = new File(dir, "p" + i + ".jpg");
            Media.makeJpeg(f, SIZES[i][0], SIZES[i][1], 1);
            items.add(new MediaItem(-1L, f.getAbsolutePath()));
        }
        Intent intent = new Intent().putParcelableArrayListExtra("ARRAY_IMAGE", items);
        return Robolectric.buildActivity(SortAndEditActivity.class, intent).setup().get();
    }

    private static RecyclerView grid(SortAndEditActivity a) {
        // Laying out first gives getChildAt real cells after the adapter changes.
        return Host.layOut((RecyclerView) a.findViewById(R.id.dynamic_grid));
    }

    private static void delete(SortAndEditActivity a, int cell) {
        grid(a).getChildAt(cell).findViewById(R.id.imgeDelDrop).performClick();
        // Runs main-looper work queued by the click so the grid reflects the delete before the
        // next call.
        shadowOf(a.getMainLooper()).idle();
    }

    @Test
    public void deleteRenumbersButKeepsTheLastPhotoAndBackAsksFirst() {
        SortAndEditActivity a = open();
        delete(a, 1);
        RecyclerView rv = grid(a);
        // Deleting cell 1 leaves three, and their position labels read 1, 2, 3 rather than keeping
        // 1, 3, 4.
        assertEquals(3, rv.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i + 1),
                    ((TextView) rv.getChildAt(i).findViewById(R.id.posImage)).getText().toString());
        }
        delete(a, 1);
        delete(a, 1);
        // Two more deletes bring the count to one; this fourth delete, on cell 0, is refused,
        // keeping the last photo and showing the zero-image toast.
        delete(a, 0);
        assertEquals(1, grid(a).getAdapter().getItemCount());
        assertEquals("You can't make video with 0 image!", ShadowToast.getTextOfLatestToast());

        // Back does not leave directly; it shows a ConfirmDialog first.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void chooseTime(SortAndEditActivity a, int item, int button) {
        a.findViewById(R.id.btnTime).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Selects the list item by position, then presses the given button; the negative button
        // discards the selection.
        dialog.getListView().performItemClick(null, item, item);
        dialog.getButton(button).performClick();
        shadowOf(a.getMainLooper()).idle();
    }

    /**
     * The qualifier gives a 360dp-wide xhdpi screen; the exports are checked against
     * AdConfig.screenWidth.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void saveExportsInGridOrderAtScreenWidthAndOpensMakerWithChosenTime() {
        SortAndEditActivity a = open();
        // a finger holds cell 1, drags it down onto cell 4 of the next row and lets go: 2, 3, 4, 1
        RecyclerView rv = a.findViewById(R.id.dynamic_grid);
        float[] from = Host.at(rv.getChildAt(0), 0.5f, 0.5f), to = Host.at(rv.getChildAt(3), 0.5f, 0.8f);
        Host.touch(rv, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // Holding for one second lets the long press start the drag before any move.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A move halfway down and then one to the final point in cell 4, so the drag crosses rows
        // as a finger would.
        Host.touch(rv, MotionEvent.ACTION_MOVE, to[0], (from[1] + to[1]) / 2);
        Host.touch(rv, MotionEvent.ACTION_MOVE, to[0], to[1]);
        Host.touch(rv, MotionEvent.ACTION_UP, to[0], to[1]);

        // 2.0s chosen; 10.0s chosen, then cancelled
        chooseTime(a, 4, DialogInterface.BUTTON_POSITIVE);
        // Cancel leaves the earlier 2.0 s choice in place.
        chooseTime(a, 9, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Time(2.0s)", ((TextView) a.findViewById(R.id.tvTime)).getText().toString());

        a.findViewById(R.id.toolbar_save).performClick();
        // Export finishes after the click, so the next activity is waited for.
        Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoMakerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2.0f, next.getFloatExtra(SortAndEditActivity.EXTRA_DURATION, 0f), 0f);
        int w = AdConfig.screenWidth;
        for (int i = 0; i < 4; i++) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(AppDirs.getImageDir() + "/." + i + ".jpg", o);
            // Grid order after the drag is 2, 3, 4, 1, so export i came from SIZES[(i + 1) % 4]:
            // .0.jpg from the 48x64 photo, .3.jpg from the 64x48 one.
            int[] src = SIZES[(i + 1) % 4];
            assertEquals(w, o.outWidth);
            // Each export is scaled to the screen width with its aspect kept; for w = 720 the
            // 48x64 photo gives round(64 * 720 / 48) = 960.
            assertEquals(Math.round((float) src[1] * w / src[0]), o.outHeight);
        }
        // No fifth file exists, so only the four photos were written.
        assertFalse(new File(AppDirs.getImageDir(), ".4.jpg").exists());
    }
}
