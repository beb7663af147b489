/*
 * Tests PickImageActivity from the album list through to the hand-off to SortAndEditActivity. Each
 * photo is a small JPEG with an EXIF orientation and a set modification time, registered with
 * MediaStoreHost under its folder's name, so DCIM/Camera and Pictures/Trip become the albums
 * Camera and Trip. The activity first shows a FolderAdapter of albums. Clicking an album's cell
 * swaps in its photos, and clicks on photo cells add to selectedImages. Done writes the picks to
 * the temp image folder in a step the tests wait for, then starts the sort screen with the list
 * under the ARRAY_IMAGE extra.
 */
package com.BelreFen.Slideshow.MusicVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.Slideshow.MusicVideo.decor.AppDirs;
import com.BelreFen.Slideshow.MusicVideo.host.Host;
import com.BelreFen.Slideshow.MusicVideo.host.Media;
import com.BelreFen.Slideshow.MusicVideo.host.MediaStoreHost;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.adapter.FolderAdapter;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {

    /**
     * Makes a 64x48 JPEG with the given EXIF orientation; inside an album the newest modification
     * time is cell 0, as the tests rely on.
     */
    private static File photo(String folder, String name, int orientation, long modified) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        Media.makeJpeg(f, 64, 48, orientation);
        f.setLastModified(modified);
        MediaStoreHost.addImage(f, dir.getName());
        return f;
    }

    private static RecyclerView grid(PickImageActivity a) {
        // Lays the grid out first so that getChildAt has cells to return after the adapter
        // changes.
        return Host.layOut((RecyclerView) a.findViewById(R.id.recyclerView));
    }

    private static PickImageActivity openWithAlbums(int albums) {
        PickImageActivity a = Robolectric.buildActivity(PickImageActivity.class).setup().get();
        // Waits for both the folder adapter and the expected album count, since the albums load
        // after setup returns.
        Host.waitFor(() -> grid(a).getAdapter() instanceof FolderAdapter
                && grid(a).getAdapter().getItemCount() == albums);
        return a;
    }

    private static void openAlbum(PickImageActivity a, String name) {
        RecyclerView rv = grid(a);
        // Only cells already laid out are searched; an album not among them is not clicked and the
        // test stays in the album list.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (((TextView) v.findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                v.performClick();
            }
        }
    }

    @Test
    public void picksFromAnAlbumAndDoneWritesEachPickUprightForSorting() {
        MediaStoreHost.install();
        // Modified times of 3 000 000, 2 000 000 and 1 000 000 ms put turned.jpg in cell 0 of Trip
        // and plain.jpg in cell 1.
        photo("DCIM/Camera", "cam.jpg", 1, 3_000_000L);
        photo("Pictures/Trip", "turned.jpg", 6, 2_000_000L);
        photo("Pictures/Trip", "plain.jpg", 1, 1_000_000L);
        PickImageActivity a = openWithAlbums(2);

        openAlbum(a, "Trip");
        grid(a).getChildAt(0).performClick();
        grid(a).getChildAt(1).performClick();
        // Picking the same photo twice is allowed and counts twice, giving three picks from two
        // photos.
        grid(a).getChildAt(1).performClick();
        assertEquals(3, a.selectedImages.size());
        // a second Done, as after going back from the sort screen, copies the same picks again
        for (int round = 0; round < 2; round++) {
            a.findViewById(R.id.toolbar_save).performClick();
            // peek leaves the intent queued, so the following getNextStartedActivity still returns
            // it.
            Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(SortAndEditActivity.class.getName(), next.getComponent().getClassName());
            ArrayList<MediaItem> items = next.getParcelableArrayListExtra("ARRAY_IMAGE");
            assertEquals(3, items.size());
            // decoded at half size, then turned by the EXIF tag: 64x48 with "rotate 90" gives 24x32;
            // the photo picked twice is copied twice from its own file
            int[][] sizes = {{24, 32}, {32, 24}, {32, 24}};
            for (int i = 0; i < 3; i++) {
                // Copies are named by pick order as .0.jpg, .1.jpg and .2.jpg in the temp image
                // folder; the second round writes the same names again.
                String path = AppDirs.getTempImageDir() + "/." + i + ".jpg";
                assertEquals(path, items.get(i).getPath());
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                // inJustDecodeBounds fills only the size fields, enough to check scale and
                // rotation without loading pixels.
                BitmapFactory.decodeFile(path, o);
                assertEquals(sizes[i][0], o.outWidth);
                assertEquals(sizes[i][1], o.outHeight);
            }
        }
    }

    @Test
    public void doneWithAPickThatDoesNotDecodeStillOpensTheSortScreen() throws Exception {
        MediaStoreHost.install();
        photo("Pictures/Trip", "plain.jpg", 1, 2_000_000L);
        File broken = photo("Pictures/Trip", "broken.jpg", 1, 1_000_000L);
        // Overwrites the JPEG with plain text after registering it, so the file exists but cannot
        // be decoded.
        Files.write(broken.toPath(), "not a photo".getBytes());
        PickImageActivity a = openWithAlbums(1);
        openAlbum(a, "Trip");
        grid(a).getChildAt(0).performClick();
        grid(a).getChildAt(1).performClick();
        a.findViewById(R.id.toolbar_save).performClick();
        Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        ArrayList<MediaItem> items = shadowOf(a).getNextStartedActivity().getParcelableArrayListExtra("ARRAY_IMAGE");
        assertEquals(2, items.size());
        // The undecodable pick is passed on under its original path instead of a temp copy, and
        // Done still hands over both picks.
        assertTrue(items.stream().anyMatch(item -> item.getPath().equals(broken.getPath())));
    }

    @Test
    public void refusesMissingFileAndFiftyFirstPickAndBackReturnsToAlbums() {
        MediaStoreHost.install();
        photo("DCIM/Camera", "cam.jpg", 1, 3_000_000L);
        photo("Pictures/Trip", "here.jpg", 1, 2_000_000L);
        File gone = photo("Pictures/Trip", "gone.jpg", 1, 1_000_000L);
        // Deleted after registering, so the store still lists it but the file is gone; being
        // older, it is cell 1.
        gone.delete();
        PickImageActivity a = openWithAlbums(2);
        openAlbum(a, "Trip");

        // Clicking the missing photo shows strImageNotAvailable and adds nothing.
        grid(a).getChildAt(1).performClick();
        assertEquals(a.getString(R.string.strImageNotAvailable), ShadowToast.getTextOfLatestToast());
        assertTrue(a.selectedImages.isEmpty());
        // Fifty-one clicks on the same cell: the first 50 are kept and the 51st is refused with
        // the limit toast.
        for (int i = 0; i < 51; i++) {
            grid(a).getChildAt(0).performClick();
        }
        assertEquals(50, a.selectedImages.size());
        assertEquals("You can pick at most 50 photos", ShadowToast.getTextOfLatestToast());

        // btn_clear drops all picks at once.
        a.findViewById(R.id.btn_clear).performClick();
        assertTrue(a.selectedImages.isEmpty());

        // Back from an album returns to the album list without finishing; only Back from the album
        // list finishes the activity.
        a.findViewById(R.id.toolbar_back).performClick();
        assertTrue(grid(a).getAdapter() instanceof FolderAdapter);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.toolbar_back).performClick();
        assertTrue(a.isFinishing());
    }
}
