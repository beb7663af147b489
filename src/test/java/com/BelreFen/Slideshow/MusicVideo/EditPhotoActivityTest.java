/*
 * Robolectric tests for EditPhotoActivity. Each test writes a small two-color JPEG, opens the
 * editor on it and waits for the crop view to load. The tests then drive the real widgets and
 * check the saved file by reading back its size and pixels. One test covers blur, sticker, text,
 * rotation and saving; one checks that the crop grid is not saved; one checks that back leaves the
 * file unchanged.
 */
package com.BelreFen.Slideshow.MusicVideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.BelreFen.Slideshow.MusicVideo.edit.CropperView;
import com.BelreFen.Slideshow.MusicVideo.host.Host;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.MediaItem;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoActivityTest {
    private File photo;

    /** A real 64x48 JPEG, red with a blue right half, opened the way the sort screen opens it; waits until it has loaded. */
    private EditPhotoActivity open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The file is in the app's files directory and is written again by every test, so no test
        // sees another's edits.
        photo = new File(context.getFilesDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        // The clip limits drawColor to x 32 to 64, so only the right half turns blue.
        canvas.clipRect(32, 0, 64, 48);
        canvas.drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(context, EditPhotoActivity.class)
                .putExtra(Constants.EXTRA_PATH, new MediaItem(-1, photo.getPath()));
        EditPhotoActivity activity = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        CropperView cropper = activity.findViewById(R.id.image_crop);
        // The image loads asynchronously, so the test waits until the crop view has a drawable.
        Host.waitFor(() -> cropper.getImageView().getDrawable() != null);
        return activity;
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as layout and posted updates, before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void blursAddsStickerAndTextRotatesAndSavesTheArea() throws Exception {
        EditPhotoActivity activity = open();
        byte[] original = Files.readAllBytes(photo.toPath());
        ImageView blur = activity.findViewById(R.id.image_blur);
        Bitmap before = ((BitmapDrawable) blur.getDrawable()).getBitmap();

        // the Blur tab is chosen at start: a finger on its slider reaches the slider
        SeekBar seekBar = activity.findViewById(R.id.seekbarBlur);
        // A tap at 90% of the slider's width should set the progress near the top of its range.
        Host.tap(seekBar, 0.9f, 0.5f);
        assertTrue(seekBar.getProgress() > 60);
        assertEquals("Blur: " + seekBar.getProgress() + "%", ((TextView) activity.findViewById(R.id.tvBlur)).getText().toString());
        // sameAs compares pixels, so this fails if the blur left the image unchanged.
        assertFalse(before.sameAs(((BitmapDrawable) blur.getDrawable()).getBitmap()));

        // the sticker panel holds the four sticker sets; the last item of the last set is added
        TabLayout menu = activity.findViewById(R.id.tabsToolsMenu);
        // Tab 3 of the tools menu opens the sticker panel, and tab 3 of the sticker sets is the
        // last set.
        menu.getTabAt(3).select();
        TabLayout sets = activity.findViewById(R.id.tabsSticker);
        assertEquals(4, sets.getTabCount());
        sets.getTabAt(3).select();
        GridView grid = activity.findViewById(R.id.gridSticker);
        assertEquals(80, grid.getAdapter().getCount());
        // Position 79 is the last of the 80 items.
        grid.performItemClick(null, 79, 79);
        idle();
        View stickers = activity.findViewById(R.id.rlMainSticker);
        Bitmap shown = draw(stickers);
        // A non-transparent pixel at the center shows a sticker was drawn in the sticker layer.
        assertTrue("the sticker is drawn", Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 0);

        menu.getTabAt(4).select();
        idle();
        ((EditText) activity.findViewById(R.id.edtMain)).setText("Hello");
        idle();
        activity.findViewById(R.id.imgSetFinish).performClick();
        // The sticker and the finished text are the layer's two children.
        assertEquals(2, ((android.view.ViewGroup) stickers).getChildCount());

        menu.getTabAt(5).select();
        ((TabLayout) activity.findViewById(R.id.tabsTools)).getTabAt(3).select();
        CropperView cropper = activity.findViewById(R.id.image_crop);
        Bitmap rotated = ((BitmapDrawable) cropper.getImageView().getDrawable()).getBitmap();
        assertEquals(48, rotated.getWidth());
        assertEquals(64, rotated.getHeight());

        activity.findViewById(R.id.toolbar_save).performClick();
        Host.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        View area = activity.findViewById(R.id.rlPlayerVideo);
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // The saved image has the size of the on-screen video area, not of the 64x48 source.
        assertEquals(area.getWidth(), saved.getWidth());
        assertEquals(area.getHeight(), saved.getHeight());
        assertFalse(java.util.Arrays.equals(original, Files.readAllBytes(photo.toPath())));
    }

    @Test
    public void draggedPhotoIsSavedWithoutTheCropGrid() throws Exception {
        EditPhotoActivity activity = open();
        CropperView cropper = activity.findViewById(R.id.image_crop);
        // Drags from the center to 60% across and 55% down, which moves the photo under the crop
        // grid.
        float[] from = Host.at(cropper, 0.5f, 0.5f), to = Host.at(cropper, 0.6f, 0.55f);
        Host.touch(cropper, MotionEvent.ACTION_DOWN, from[0], from[1]);
        Host.touch(cropper, MotionEvent.ACTION_MOVE, to[0], to[1]);
        Host.touch(cropper, MotionEvent.ACTION_UP, to[0], to[1]);
        activity.findViewById(R.id.toolbar_save).performClick();
        Host.waitFor(activity::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // the grid's light line at a third of the width would add green to the red and blue photo
        assertTrue(Color.green(saved.getPixel(saved.getWidth() / 3, saved.getHeight() / 6)) < 60);
    }

    @Test
    public void backCancelsAndLeavesTheFile() throws Exception {
        EditPhotoActivity activity = open();
        byte[] original = Files.readAllBytes(photo.toPath());
        // Back must finish with a cancelled result and leave the bytes on disk unchanged.
        activity.findViewById(R.id.toolbar_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
    }
}
