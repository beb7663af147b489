/*
 * Lets the user edit one photo passed in the intent and then writes the result back over the same
 * file. The photo is decoded off the UI thread and shown in a crop view, over a blurred copy that
 * the blur, pattern and color tools restyle. The main tab bar chooses which bottom panel is
 * visible, and every panel is built once from setupToolsMenu during initViews. Stickers and
 * rendered text become OverlayViews stacked in mainStickerLayout, and activeOverlay tracks the one
 * in edit mode. Saving draws the whole player area into a bitmap, writes it out in the background
 * and finishes with RESULT_OK; back finishes with RESULT_CANCELED.
 */
package com.BelreFen.Slideshow.MusicVideo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity;
import com.BelreFen.Slideshow.MusicVideo.decor.BitmapLoader;
import com.BelreFen.Slideshow.MusicVideo.decor.AppDirs;
import com.BelreFen.Slideshow.MusicVideo.decor.ThemeResources;
import com.BelreFen.Slideshow.MusicVideo.edit.CropperView;
import com.BelreFen.Slideshow.MusicVideo.edit.adapter.ResourceAdapter;
import com.BelreFen.Slideshow.MusicVideo.edit.adapter.ResourceBaseAdapter;
import com.BelreFen.Slideshow.MusicVideo.edit.gesture.CropGestures;
import com.BelreFen.Slideshow.MusicVideo.edit.model.EditItem;
import com.BelreFen.Slideshow.MusicVideo.edit.color.ColorChangeListener;
import com.BelreFen.Slideshow.MusicVideo.edit.color.LineColorPicker;
import com.BelreFen.Slideshow.MusicVideo.edit.sticker.OverlayState;
import com.BelreFen.Slideshow.MusicVideo.edit.sticker.OverlayView;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.MediaItem;
import com.BelreFen.Slideshow.MusicVideo.gallerynew.ui.ToolbarView;
import com.BelreFen.Slideshow.MusicVideo.video.ItemClickSupport;
import com.moviemaker.libs.blur.BlurUtil;
import app.ads.AdConfig;
import app.ads.core.task.TaskCallback;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is itself the blur seek bar listener and the toolbar's back and save listener; both
 * are registered in onCreate and initViews.
 */
public class EditPhotoActivity extends BaseActivity
        implements SeekBar.OnSeekBarChangeListener, ToolbarView.BackListener, ToolbarView.SaveListener {

    private String tag = EditPhotoActivity.class.getSimpleName();
    /**
     * Square preview area whose height is set to the screen width; saveImage draws exactly this
     * layout, so every view inside it ends up in the saved file.
     */
    private RelativeLayout playerLayout;
    /**
     * Working photo. Rotate and flip replace it with the transformed bitmap and push the new one
     * to the cropper; it stays null until the background decode succeeds.
     */
    private Bitmap photoBitmap;
    private AppBarLayout toolsAppBar, patternAppBar, patternItemAppBar, stickerAppBar;
    private LinearLayout blurLayout, colorLayout, stickerLayout;
    private TextView blurLabel;
    /**
     * Untouched copy of the decoded photo used only as blur input; getBlurSource hands out copies
     * so downscaling and blurring never change it.
     */
    private Bitmap blurSource;
    /**
     * Last blur strength taken from the seek bar on release; its starting value of 50 is also used
     * for the first background shown after loading.
     */
    private int blurRadius = 50;
    private ImageView blurImage;
    private CropperView cropper;
    /**
     * Vertical space left under the square preview, the 50dp and 60dp bars, computed in onCreate
     * before initViews. Panels use half of it for bars and a third for icons and rows.
     */
    private int panelHeight = 0;
    private MediaItem mediaItem;
    private RelativeLayout textLayout,mainStickerLayout;
    private ToolbarView toolbar;

    /**
     * Loaded in initViews before any panel setup; the pickers read indexes 0 and 1, so the array
     * needs at least two colors.
     */
    private int[] colorPalette;
    /**
     * The overlay currently in edit mode. setActiveOverlay and each overlay's onEdit switch the
     * previous one off, so at most one is in edit mode at a time.
     */
    private OverlayView activeOverlay;
    /**
     * Fixed for the life of the activity. A value of 1 makes initViews call prepareAd and makes
     * saveImage finish through proceed; any other value finishes directly.
     */
    private int sourceMode = AdConfig.randomInt(1, 2);
    /**
     * Preset text row that is currently highlighted in the text panel, or null before the first
     * tap.
     */
    private View selectedTextView;
    private Typeface currentTypeface;

    /**
     * Label and icon pair used to fill tab bars. A no-argument instance serves only to call the
     * two list builders.
     */
    private class ToolItem {
        String label = "";

        int iconRes = -1;

        ToolItem() {
        }

        ToolItem(String label, int iconRes) {
            this.label = label;
            this.iconRes = iconRes;
        }

        public String getLabel() {
            return this.label;
        }

        public int getIconRes() {
            return this.iconRes;
        }

        /**
         * The order must match the EditTool constants, because onToolTabSelected turns a tab
         * position into EditTool.values()[position].
         */
        ArrayList<ToolItem> buildToolItems() {
            ArrayList<ToolItem> toolItems = new ArrayList<>();
            toolItems.add(new ToolItem(EditTool.BLUR.name(), R.drawable.ic_invert_colors));
            toolItems.add(new ToolItem(EditTool.PATTERN.name(), R.drawable.ic_texture));
            toolItems.add(new ToolItem(EditTool.COLOR.name(), R.drawable.ic_palette));
            toolItems.add(new ToolItem(EditTool.STICKER.name(), R.drawable.ic_insert_emoticon));
            toolItems.add(new ToolItem(EditTool.TEXT.name(), R.drawable.ic_format_color));
            toolItems.add(new ToolItem(EditTool.TOOLS.name(), R.drawable.ic_tune));
            return toolItems;
        }

        /**
         * The order must match the ImageTransform constants, because onTransformTabSelected maps
         * tab positions by ordinal.
         */
        ArrayList<ToolItem> buildTransformItems() {
            ArrayList<ToolItem> translateItems = new ArrayList<>();
            translateItems.add(new ToolItem("Fill", R.mipmap.ic_fullscreen_white));
            translateItems.add(new ToolItem("Inside", R.mipmap.ic_fullscreen_exit_white));
            translateItems.add(new ToolItem("Left", R.mipmap.ic_rotate_left_white));
            translateItems.add(new ToolItem("Right", R.mipmap.ic_rotate_right_white));
            translateItems.add(new ToolItem("Horizontal", R.mipmap.ic_flip_h_white));
            translateItems.add(new ToolItem("Vertical", R.mipmap.ic_flip_v_white));
            return translateItems;
        }
    }

    /**
     * The constructor ignores its value; tab positions are matched by ordinal, not by this number.
     */
    public enum EditTool {
        BLUR(0),
        PATTERN(1),
        COLOR(2),
        STICKER(3),
        TEXT(4),
        TOOLS(5);

        EditTool(int value) {
        }
    }

    /**
     * As with EditTool, only the ordinal is used, so the order here must follow
     * buildTransformItems.
     */
    public enum ImageTransform {
        FILL(0),
        INSIDE(1),
        LEFT(2),
        RIGHT(3),
        HORIZONTAL(4),
        VERTICAL(5);

        ImageTransform(int value) {
        }
    }

    /**
     * Used when the seek bar is released at 0: shows an unblurred copy downscaled by 2, the same
     * scale applyBlurRadius uses. Before the photo has loaded the copy is null and nothing
     * changes.
     */
    public void clearBlur() {
        Bitmap blurRequest = getBlurSource();
        blurRequest = BitmapLoader.downscale(blurRequest, 2);
        if (blurRequest != null) {
            blurImage.setImageBitmap(blurRequest);
        }
    }

    /**
     * The asset name is the category name followed by the 1-based position, so pos 0 in category
     * "x" reads "x1". The asset is copied to the temp file, decoded, fitted by BitmapLoader to the
     * screen width, and added as a full-size overlay that becomes the active one.
     */
    public void addStickerFromAsset(String fileName, int position) {
        final OverlayView overlayView = new OverlayView(this);
        final String temp = copyAssetToTemp(fileName + (position + 1));
        Bitmap bmp = decodeBitmap(temp);
        int max = Math.max(AdConfig.screenWidth, AdConfig.screenWidth);
        bmp = BitmapLoader.fitToSize(bmp, max);
        overlayView.setBitmap(bmp);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainStickerLayout.addView(overlayView, layoutParams);
        final OverlayState overlayState = new OverlayState(overlayView, bmp);
        setActiveOverlay(overlayView);
        overlayView.setOperationListener(new OverlayView.OverlayListener() {
            @Override
            public void onDelete() {
                // Only the view is removed. activeOverlay may still refer to it until another
                // overlay is chosen.
                mainStickerLayout.removeView(overlayState.view);
            }

            @Override
            public void onEdit(OverlayView view) {
                // activeOverlay is already set here, because setActiveOverlay ran when this
                // overlay was added.
                activeOverlay.setInEdit(false);
                activeOverlay = view;
                activeOverlay.setInEdit(true);
            }

            @Override
            public void onMoveToFront(OverlayView view) {
                // Removing and then re-adding moves the view to the end of the child list, so the
                // RelativeLayout draws it above the other overlays.
                mainStickerLayout.removeView(overlayState.view);
                mainStickerLayout.addView(view, layoutParams);
            }
        });
    }

    /**
     * ARGB_8888 keeps the alpha channel of sticker and pattern PNGs. BitmapFactory.decodeFile
     * returns null when the file is missing or cannot be decoded.
     */
    private Bitmap decodeBitmap(String temp) {
        File imgFile = new File(temp);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
    }

    /**
     * Same wiring as addStickerFromAsset, but for a bitmap built by the caller, such as the
     * rendered text. It is added without any scaling.
     */
    private void addOverlay(Bitmap overlayImg) {
        final OverlayView overlayView = new OverlayView(this, false);
        overlayView.setBitmap(overlayImg);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainStickerLayout.addView(overlayView, layoutParams);
        final OverlayState overlayState = new OverlayState(overlayView, overlayImg);
        setActiveOverlay(overlayView);
        overlayView.setOperationListener(new OverlayView.OverlayListener() {
            @Override
            public void onDelete() {
                mainStickerLayout.removeView(overlayState.view);
            }

            @Override
            public void onEdit(OverlayView view) {
                activeOverlay.setInEdit(false);
                activeOverlay = view;
                activeOverlay.setInEdit(true);
            }

            @Override
            public void onMoveToFront(OverlayView view) {
                mainStickerLayout.removeView(overlayState.view);
                mainStickerLayout.addView(view, layoutParams);
            }
        });
    }

    /**
     * Turns off edit mode on the previous overlay before the new one takes it, which keeps a
     * single overlay in edit mode.
     */
    private void setActiveOverlay(OverlayView overlayView) {
        if (activeOverlay != null) {
            activeOverlay.setInEdit(false);
        }
        activeOverlay = overlayView;
        overlayView.setInEdit(true);
    }

    /**
     * Blurs a half-size copy of blurSource with the blurRadius field; the radius argument only
     * decides, when it is 0, that the result is not shown. Nothing happens before the photo has
     * loaded, or if BlurUtil returns a null or recycled bitmap.
     */
    public void applyBlurRadius(int radius) {
        Bitmap blurRequest = getBlurSource();
        blurRequest = BitmapLoader.downscale(blurRequest, 2);
        if (blurRequest == null) {
            return;
        }
        Bitmap filtered = BlurUtil.blur(blurRequest, this.blurRadius, true);
        if (filtered == null || filtered.isRecycled() || radius == 0) {
            return;
        }
        blurImage.setImageBitmap(filtered);
    }

    /**
     * Returns a mutable copy so callers can downscale or blur it freely. Returns null until the
     * background decode in initViews has stored blurSource.
     */
    protected Bitmap getBlurSource() {
        if (blurSource == null) {
            return null;
        }
        return blurSource.copy(blurSource.getConfig(), true);
    }

    /**
     * Streams the asset in 1 KB chunks to temp.png in the app's files directory, overwriting the
     * previous temp file. On any exception the message is logged and the path is returned anyway,
     * so the caller's decode may yield null.
     */
    private String copyAssetToTemp(String name) {
        InputStream is = null;
        String stickerPath = "";
        try {
            is = getAssets().open("ecoticon/" + name);
            stickerPath = new File(getFilesDir(), "temp.png").getPath();
            FileOutputStream os = new FileOutputStream(stickerPath);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            is.close();
            os.flush();
            os.close();
            return stickerPath;
        } catch (Exception ex) {
            Log.e("tag", ex.getMessage());
            return stickerPath;
        }
    }

    /**
     * Shares temp.png with copyAssetToTemp, so each copy overwrites the last one. Both callers
     * decode the file right away, before another copy can happen.
     */
    private String copyRawToTemp(int rawId) {
        InputStream is = null;
        String stickerPath = "";
        Resources res = getResources();
        try {
            is = res.openRawResource(rawId);
            stickerPath = new File(getFilesDir(), "temp.png").getPath();
            FileOutputStream os = new FileOutputStream(stickerPath);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            is.close();
            os.flush();
            os.close();
            return stickerPath;
        } catch (Exception ex) {
            Log.e("tag", ex.getMessage());
            return stickerPath;
        }
    }

    /**
     * Fixed phrases followed by the current time and date in several formats. Every call reads the
     * clock again, so a preset picked later in setupTextPanel shows the time of the tap, not the
     * time the panel was built.
     */
    private String[] getTextPresets() {
        long date = System.currentTimeMillis();
        return new String[]{
                "#SampleStudio",
                "#Quickeditor",
                "Merry Christmas",
                "Happy New Year",
                android.text.format.DateFormat.format("HH:mm", new Date(date)).toString(),
                android.text.format.DateFormat.format("hh:mm a", new Date(date)).toString(),
                android.text.format.DateFormat.format("HH:mm:ss", new Date(date)).toString(),
                android.text.format.DateFormat.format("dd/MM/yyyy", new Date(date)).toString(),
                android.text.format.DateFormat.format("MM/dd/yyyy", new Date(date)).toString(),
                android.text.format.DateFormat.format("MMM dd, yyyy", new Date(date)).toString(),
                android.text.format.DateFormat.format("MMMM dd, yyyy", new Date(date)).toString(),
                android.text.format.DateFormat.format("dd MMMM yyyy", new Date(date)).toString(),
                android.text.format.DateFormat.format("EEE", new Date(date)).toString(),
                android.text.format.DateFormat.format("EEEE", new Date(date)).toString()
        };
    }

    /**
     * Does nothing before the photo has loaded. The flipped bitmap becomes the new working photo,
     * so later transforms build on it.
     */
    private void flipHorizontal() {
        if (photoBitmap != null) {
            photoBitmap = BitmapLoader.flipHorizontal(photoBitmap);
            cropper.setImageBitmap(photoBitmap);
        }
    }

    private void flipVertical() {
        if (photoBitmap != null) {
            photoBitmap = BitmapLoader.flipVertical(photoBitmap);
            cropper.setImageBitmap(photoBitmap);
        }
    }

    /**
     * Sizes the preview to a square of screen width and the bottom menu to half of panelHeight,
     * wires the blur seek bar and the crop gestures, and builds every panel through
     * setupToolsMenu. Only then is the photo loaded, so every view the load callback uses already
     * exists.
     */
    private void initViews() {
        colorPalette = this.getResources().getIntArray(R.array.color_items);
        playerLayout = (RelativeLayout) findViewById(R.id.rlPlayerVideo);
        playerLayout.getLayoutParams().height = AdConfig.screenWidth;
        ((RelativeLayout) findViewById(R.id.viewMenuBot)).getLayoutParams().height = (panelHeight / 2);

        toolsAppBar = (AppBarLayout) findViewById(R.id.appBarTools);
        blurLayout = (LinearLayout) findViewById(R.id.llBlur);
        SeekBar seekBarBlur = (SeekBar) findViewById(R.id.seekbarBlur);
        seekBarBlur.setOnSeekBarChangeListener(this);

        blurLabel = (TextView) findViewById(R.id.tvBlur);
        blurImage = (ImageView) findViewById(R.id.image_blur);

        cropper = (CropperView) findViewById(R.id.image_crop);
        cropper.fitImage();
        // The crop grid is shown while the image is dragged or scaled. Ending a gesture also
        // takes the active overlay out of edit mode.
        cropper.getImageView().setGestureCallback(new CropGestures.GestureCallback() {
            @Override
            public void onGestureStart() {
                cropper.getGridView().setShowGrid(true);
            }

            @Override
            public void onGestureEnd() {
                if (activeOverlay != null) {
                    activeOverlay.setInEdit(false);
                }
                cropper.getGridView().setShowGrid(false);
            }
        });

        //ads
        loadBanner(R.id.admobBanner, Constants.ADMOB_BANNER_ID, AdSize.SMART_BANNER);

        setupToolsMenu();

        // Paired with the sourceMode check in saveImage, where proceed is called before finishing.
        if (sourceMode == 1) {
            prepareAd();
        }

        //get media item
        mediaItem = getIntent().getParcelableExtra(Constants.EXTRA_PATH);
        // Without a MediaItem extra nothing is loaded, and the cropper and blur view stay empty.
        if (mediaItem != null) {
            showProgress(getString(R.string.strTitleTextDialog));
            runTask(new TaskCallback() {
                @Override
                public void doInBackground(boolean background) {
                    // The decode runs in the background. blurSource is a separate copy, so later
                    // rotates and flips of photoBitmap do not change the blurred background.
                    photoBitmap = BitmapFactory.decodeFile(mediaItem.getPath());
                    if (photoBitmap != null) {
                        blurSource = BitmapLoader.copyBitmap(photoBitmap);
                    }
                }

                @Override
                public void onPostExecute() {
                    hideProgress();
                    if (photoBitmap != null) {
                        cropper.setImageBitmap(photoBitmap);
                        // The first background uses a downscale factor of 10, while later seek bar
                        // changes use 2, so the two results can look different at the same radius.
                        blurImage.setImageBitmap(BlurUtil.blur(BitmapLoader.downscale(getBlurSource(), 10), blurRadius, true));
                    } else {
                        // A photo that cannot be decoded closes the editor without setting a
                        // result.
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Fits the whole image inside the crop view; this is the Inside tab.
     */
    private void resetCrop() {
        cropper.fitImage();
    }

    /**
     * Rotates by -90 degrees, counter-clockwise, and shows the result. Repeated taps add up,
     * because each one rotates the current working photo.
     */
    private void rotateLeft() {
        if (photoBitmap != null) {
            photoBitmap = BitmapLoader.rotate(photoBitmap, -90f);
            cropper.setImageBitmap(photoBitmap);
        }
    }

    private void rotateRight() {
        if (photoBitmap != null) {
            photoBitmap = BitmapLoader.rotate(photoBitmap, 90f);
            cropper.setImageBitmap(photoBitmap);
        }
    }

    /**
     * Takes the active overlay out of edit mode before the capture, so it is drawn in its normal
     * state.
     */
    private void saveImage() {
        showProgress(getString(R.string.str_save_image));
        if (activeOverlay != null) {
            activeOverlay.setInEdit(false);
        }
        // Captures the whole player area, with photo, blurred background and overlays, at its
        // on-screen size, on the UI thread that owns the views. The background part writes it over
        // the original media file path.
        final Bitmap storyBitmap = Bitmap.createBitmap(playerLayout.getWidth(), playerLayout.getHeight(), Bitmap.Config.ARGB_8888);
        // The canvas drawing runs on the UI thread because it reads live views. Only the file
        // write is moved to the background task.
        Canvas canvas = new Canvas(storyBitmap);
        playerLayout.draw(canvas);
        runTask(new TaskCallback() {
            @Override
            public void doInBackground(boolean background) {
                // Writes over the file the photo was loaded from. AppDirs.ensureFile is called on
                // that path first, and saveBitmap writes the capture there.
                String outFile = mediaItem.getPath();
                AppDirs.ensureFile(outFile);
                BitmapLoader.saveBitmap(outFile, storyBitmap);
            }

            @Override
            public void onPostExecute() {
                // With sourceMode 1 the progress dialog stays up and the activity finishes only
                // when proceed calls back. Both branches then hand the same path to scanMediaFile
                // and return RESULT_OK.
                if (sourceMode == 1) {
                    proceed(new BaseActivity.PreviewCallback() {
                        @Override
                        public void onProceed() {
                            hideProgress();
                            scanMediaFile(mediaItem.getPath());
                            finishWithResult();
                        }
                    });
                } else {
                    hideProgress();
                    scanMediaFile(mediaItem.getPath());
                    finishWithResult();
                }
            }
        });
    }

    /**
     * The chosen color is applied to blurImage as a color filter. colorPalette[1] is only marked
     * as selected; no filter is applied until the user picks a color.
     */
    private void setupColorPicker() {
        colorLayout = (LinearLayout) findViewById(R.id.viewColorPick);
        LineColorPicker picker = (LineColorPicker) findViewById(R.id.lineColorPick);
        picker.setColors(colorPalette);
        picker.setSelectedColor(colorPalette[1]);
        picker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                Log.d(tag, "Selected color " + Integer.toHexString(color));
                blurImage.setColorFilter(color);
            }
        });
    }

    private void hidePatternPanels() {
        patternAppBar.setVisibility(View.GONE);
        patternItemAppBar.setVisibility(View.GONE);
    }

    /**
     * bringToFront puts the pattern bar above sibling panels that may still be visible, such as
     * blur or color.
     */
    private void showPatternPanel() {
        patternAppBar.setVisibility(View.VISIBLE);
        patternItemAppBar.setVisibility(View.VISIBLE);
        patternAppBar.bringToFront();
    }

    private void hideStickerPanels() {
        stickerAppBar.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
    }

    /**
     * Builds one tab per pattern category over a horizontal list of that category's resources.
     * Tapping an item shows the processed pattern in blurImage in place of the blurred photo.
     */
    private void setupPatternPanel() {
        patternAppBar = (AppBarLayout) findViewById(R.id.appBarPattern);
        patternItemAppBar = (AppBarLayout) findViewById(R.id.appBarPatternItem);
        patternItemAppBar.getLayoutParams().height = (panelHeight / 2);
        final List<EditItem> categories = ThemeResources.getStoryCategories();

        final RecyclerView recyclerView = (RecyclerView) patternItemAppBar.findViewById(R.id.recycler_pattern);
        final LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Starts on category 0, so getStoryCategories must not be empty. Item height is half of
        // panelHeight.
        final ResourceAdapter patternAdapter = new ResourceAdapter(this, categories.get(0).getResourceIds(), panelHeight / 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(patternAdapter);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsPattern);
        tabLayout.setMinimumHeight(panelHeight / 2);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int index = 0; index < categories.size(); index++) {
            TabLayout.Tab tab = tabLayout.newTab();

            //wrap the icon in a relative parent
            RelativeLayout relativeLayout = new RelativeLayout(this);
            ImageView imageView = new ImageView(this);
            relativeLayout.addView(imageView);
            tab.setCustomView(relativeLayout);

            imageView.setImageResource(categories.get(index).getIconRes());

            // Icons are a third of panelHeight square and centered in the tab. With panelHeight
            // 510 that makes 170 px icons inside 255 px tab bars.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(panelHeight / 3, panelHeight / 3);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageView.setLayoutParams(layoutParams);
            tabLayout.addTab(tab);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Swaps the adapter data in place. The click handler reads the category from the
                // selected tab, so its lookup matches the list shown.
                patternAdapter.setResources(categories.get(tab.getPosition()).getResourceIds());
                patternAdapter.notifyDataSetChanged();
            }
        });

        ItemClickSupport.from(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Clears any tint from the color tool so the pattern shows in its own colors.
                blurImage.setColorFilter(Color.TRANSPARENT);
                EditItem item = categories.get(tabLayout.getSelectedTabPosition());
                //copy the raw resource to a temp file
                String sticker = copyRawToTemp(item.getResourceIds()[position]);
                Bitmap src = decodeBitmap(sticker);
                Bitmap bitmap = BitmapLoader.prepareSticker(src);
                blurImage.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Sticker categories become icon tabs over a six-column grid. Picking a sticker adds it as an
     * overlay and closes the panel; reselecting the Sticker tool tab opens it again.
     */
    private void setupStickerPanel() {
        mainStickerLayout=(RelativeLayout)findViewById(R.id.rlMainSticker);
        stickerLayout = (LinearLayout) findViewById(R.id.viewSticker);
        final List<EditItem> categories = ThemeResources.getStickerCategories();

        stickerAppBar = (AppBarLayout) findViewById(R.id.appBarSticker);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsSticker);
        tabLayout.setMinimumHeight(panelHeight / 2);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int index = 0; index < categories.size(); index++) {
            TabLayout.Tab tab = tabLayout.newTab();

            //wrap the icon in a relative parent
            RelativeLayout relativeLayout = new RelativeLayout(this);
            ImageView imageView = new ImageView(this);
            relativeLayout.addView(imageView);
            tab.setCustomView(relativeLayout);

            imageView.setImageResource(categories.get(index).getIconRes());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(panelHeight / 3, panelHeight / 3);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageView.setLayoutParams(layoutParams);
            tabLayout.addTab(tab);
        }

        GridView gridView = (GridView) findViewById(R.id.gridSticker);
        // Splits the screen width into six columns with seven 1dp gaps. For example, at 1080 px
        // wide with dpToPx(1.0F) returning 3, (1080 - 21) / 6 gives 176 px per column after
        // integer division.
        int value = (AdConfig.screenWidth - (7 * dpToPx(1.0F))) / 6;
        gridView.setNumColumns(6);
        gridView.setColumnWidth(value);
        // Starts on category 0, so getStickerCategories must not be empty.
        final ResourceBaseAdapter stickerAdapter = new ResourceBaseAdapter(this, categories.get(0).getResourceIds(), value);
        gridView.setAdapter(stickerAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                EditItem item = categories.get(tabLayout.getSelectedTabPosition());
                // The category name and grid position together give the asset name, which
                // addStickerFromAsset turns into the 1-based file name.
                addStickerFromAsset(item.name, pos);
                hideStickerPanels();
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                stickerAdapter.setResources(categories.get(tab.getPosition()).getResourceIds());
                stickerAdapter.notifyDataSetChanged();
            }
        });
    }

    private void hideTextPanel() {
        textLayout.setVisibility(View.GONE);
    }

    private void showTextPanel() {
        textLayout.setVisibility(View.VISIBLE);
        textLayout.bringToFront();
    }

    /**
     * The text panel is two thirds of the screen width tall and holds preset rows, font rows, a
     * color picker and a size slider around one EditText. Finishing renders that EditText to a
     * bitmap and adds it as an overlay.
     */
    private void setupTextPanel() {
        textLayout = (RelativeLayout) findViewById(R.id.viewText);
        textLayout.getLayoutParams().height = 2 * AdConfig.screenWidth / 3;

        final EditText editText = (EditText) findViewById(R.id.edtMain);
        currentTypeface = Typeface.createFromAsset(getAssets(), "font/UNI.TTF");

        //listText
        LinearLayout llListText = (LinearLayout) findViewById(R.id.llListText);
        // One row per preset. getTextPresets is called again on each pass and inside the click, so
        // the clock is read every time.
        for (int i = 0; i < getTextPresets().length; i++) {

            final View v = View.inflate(this, R.layout.item_text, null);
            v.findViewById(R.id.imgBg).getLayoutParams().height = panelHeight / 3;
            final TextView tvItem = (TextView) v.findViewById(R.id.txtNumber);
            tvItem.getLayoutParams().height = panelHeight / 3;
            // Copied into a final local so each row's click listener keeps its own preset index.
            final int index = i;
            tvItem.setText(getTextPresets()[i]);
            tvItem.setTypeface(currentTypeface);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the first tap the tapped row becomes the selection and the code falls
                    // through, highlighting it. A second tap on the same row returns early. A tap
                    // on a different row resets the old row to the dark color and highlights the
                    // new one.
                    if (selectedTextView == null) {
                        selectedTextView = v;
                    } else if (selectedTextView == v) {
                        return;
                    }

                    selectedTextView.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorPrimaryDark));
                    selectedTextView = v;
                    selectedTextView.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorPrimary));
                    // Reads the presets again here, so a time or date preset shows the clock at
                    // the moment of the tap.
                    editText.setText(getTextPresets()[index]);
                }
            });

            llListText.addView(v);
        }

        //fontText
        final LinearLayout llListFont = (LinearLayout) findViewById(R.id.llListFont);
        llListFont.getLayoutParams().height = panelHeight / 3;
        // Each entry names a font file under the font asset folder. Every row shows the same label
        // drawn in its own typeface.
        String[] fonts = getResources().getStringArray(R.array.fonts_items);
        for (int i = 0; i < fonts.length; i++) {
            View view = View.inflate(this, R.layout.row_typeface, null);
            final Typeface typeface = Typeface.createFromAsset(getAssets(), "font/" + fonts[i]);
            final TextView tvFont = (TextView) view.findViewById(R.id.txt_name);
            tvFont.setTypeface(typeface);
            tvFont.getLayoutParams().height = panelHeight / 3;
            tvFont.getLayoutParams().width = panelHeight / 3;
            tvFont.setText(getResources().getString(R.string.strFont));
            tvFont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Applies the font to the EditText at once. currentTypeface keeps the most
                    // recent choice, starting from the default asset font.
                    editText.setTypeface(typeface);
                    currentTypeface = typeface;
                }
            });
            llListFont.addView(view);
        }

        //color
        final LineColorPicker lineColorPick = (LineColorPicker) findViewById(R.id.lineColorPickText);
        lineColorPick.getLayoutParams().height = panelHeight / 3;
        lineColorPick.setColors(colorPalette);
        lineColorPick.setSelectedColor(colorPalette[0]);
        lineColorPick.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                editText.setTextColor(color);
                editText.setHintTextColor(color);
            }
        });

        SeekBar seekColorAlpha = (SeekBar) findViewById(R.id.sliderAlphaText);
        seekColorAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value becomes the text size in pixels, so progress 48 means 48 px
                // text.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Starts the slider at the EditText's current size in pixels. SeekBar clamps any value
        // above its max.
        seekColorAlpha.setProgress((int) editText.getTextSize());

        findViewById(R.id.imgSetCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTextPanel();
            }
        });

        findViewById(R.id.imgSetFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored and the panel stays open.
                if (editText.getText().toString().length() == 0) {
                    return;
                } else {
                    // Removes the background, cursor, error and selection before drawing, so the
                    // bitmap holds only the styled text. The cursor is turned back on after the
                    // capture.
                    editText.setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorTranparent));
                    editText.setCursorVisible(false);
                    editText.setSelectAllOnFocus(false);
                    editText.setError(null);
                    editText.setSelected(false);
                    editText.clearComposingText();

                    // The bitmap matches the EditText's current on-screen size. layout(0, 0, ...)
                    // places the view at the origin so draw fills the bitmap from its top-left
                    // corner.
                    Bitmap bitmap = Bitmap.createBitmap(editText.getWidth(), editText.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    editText.layout(0, 0, editText.getWidth(), editText.getHeight());
                    editText.draw(canvas);
                    addOverlay(bitmap);
                    editText.setCursorVisible(true);
                    hideTextPanel();
                }
            }
        });

        findViewById(R.id.imgSetFont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llListFont.setVisibility(View.VISIBLE);
                // Brings the font list's container above the other text controls that share its
                // parent.
                findViewById(R.id.hzFont).bringToFront();
            }
        });

        findViewById(R.id.imgSetColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lineColorPick.setVisibility(View.VISIBLE);
                lineColorPick.bringToFront();
            }
        });
    }

    /**
     * Fills the main tool tabs in EditTool order and selects tab 0 before the listener is
     * attached, so the initial selection does not open a panel. Reselecting Sticker or Text
     * reopens those panels, which close themselves after use.
     */
    private void setupToolsMenu() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsToolsMenu);
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));

        List<ToolItem> editToolItems = new ToolItem().buildToolItems();
        for (ToolItem toolItem : editToolItems) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(toolItem.getLabel());
            tab.setIcon(toolItem.getIconRes());
            tabLayout.addTab(tab);
        }

        tabLayout.getTabAt(0).select();
        tabLayout.getLayoutParams().height = (panelHeight / 2);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselect maps the position the same way onToolTabSelected does, by EditTool
                // ordinal.
                final EditTool tool = EditTool.values()[tab.getPosition()];
                if (tool == EditTool.STICKER) showStickerPanel();
                if (tool == EditTool.TEXT) showTextPanel();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onToolTabSelected(tab.getPosition());
            }
        });


        // These fill every panel field that the tab callbacks use. They run inside initViews,
        // before any tab event can arrive.
        setupToolTabs();
        setupPatternPanel();
        setupColorPicker();
        setupStickerPanel();
        setupTextPanel();
    }

    private void showToolsPanel() {
        toolsAppBar.setVisibility(View.VISIBLE);
        toolsAppBar.bringToFront();
    }

    /**
     * Shows both the category tabs and the grid, and brings the tab bar above other panels.
     */
    private void showStickerPanel() {
        stickerAppBar.setVisibility(View.VISIBLE);
        stickerLayout.setVisibility(View.VISIBLE);
        stickerAppBar.bringToFront();
    }

    private void showColorPanel() {
        colorLayout.setVisibility(View.VISIBLE);
        colorLayout.bringToFront();
    }

    private void showBlurPanel() {
        blurLayout.setVisibility(View.VISIBLE);
        blurLayout.bringToFront();
    }

    /**
     * Leaves overlay edit mode and hides the pattern, sticker and text panels before showing the
     * chosen one. Blur, color and tools panels are not hidden here; the newly shown panel is
     * brought to the front over them instead.
     */
    private void onToolTabSelected(int position) {
        if (activeOverlay != null) {
            activeOverlay.setInEdit(false);
        }
        hidePatternPanels();
        hideStickerPanels();
        hideTextPanel();
        // The position indexes EditTool.values(), which only works while buildToolItems keeps the
        // same order.
        EditTool tool = EditTool.values()[position];
        switch (tool) {
            case BLUR:
                showBlurPanel();
                break;
            case COLOR:
                showColorPanel();
                break;
            case PATTERN:
                showPatternPanel();
                break;
            case STICKER:
                showStickerPanel();
                break;
            case TOOLS:
                showToolsPanel();
                break;
            case TEXT:
                showTextPanel();
            default:
                break;
        }
    }

    /**
     * Returns RESULT_OK with an empty intent; the caller has to reread the file at mediaItem's
     * path to see the edit.
     */
    private void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Icon-only tabs for the six transforms. Reselect runs the transform again, so tapping rotate
     * twice in a row rotates twice.
     */
    private void setupToolTabs() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsTools);
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));

        List<ToolItem> editToolItems = new ToolItem().buildTransformItems();
        for (ToolItem toolItem : editToolItems) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setIcon(toolItem.getIconRes());
            tabLayout.addTab(tab);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTransformTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTransformTabSelected(tab.getPosition());
            }
        });
    }

    /**
     * Takes overlays out of edit mode so the transform and the crop grid are not covered by edit
     * handles.
     */
    private void onTransformTabSelected(int position) {
        if (activeOverlay != null) {
            activeOverlay.setInEdit(false);
        }
        // The position indexes ImageTransform.values(), in the order buildTransformItems creates
        // the tabs.
        ImageTransform transform = ImageTransform.values()[position];
        switch (transform) {
            case FILL:
                fitCropToView();
                break;
            case HORIZONTAL:
                flipHorizontal();
                break;
            case INSIDE:
                resetCrop();
                break;
            case LEFT:
                rotateLeft();
                break;
            case RIGHT:
                rotateRight();
                break;
            case VERTICAL:
                flipVertical();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the crop view with the image; this is the Fill tab.
     */
    private void fitCropToView() {
        cropper.fillImage();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Replaces the default back handling: the activity finishes with RESULT_CANCELED and leaves
     * the source file unchanged.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screen size is read first because panelHeight and the view sizing in initViews depend on
        // AdConfig.screenWidth and screenHeight.
        AdConfig.readScreenSize(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_photo);

        toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbar.setSaveListener(this);
        toolbar.setBackListener(this);
        toolbar.setTitle(getString(R.string.edit_activity_name));
        toolbar.setSaveText(getString(R.string.strSave));

        // For example, with a 1080 x 1920 screen and dpToPx returning 150 and 180, panelHeight is
        // 1920 - (150 + 180 + 1080) = 510 px.
        panelHeight = AdConfig.screenHeight - (dpToPx(50.0F) + dpToPx(60.0F) + AdConfig.screenWidth);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only updates the label while dragging. The blur is recomputed once, on release, in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        blurLabel.setText("Blur: " + progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * On release, clears any color or pattern tint and then either shows the plain half-size photo
     * at 0 or blurs at the new radius. Before the photo has loaded the value is stored but nothing
     * is redrawn.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        blurRadius = seekBar.getProgress();
        if (blurSource != null) {
            blurImage.setColorFilter(Color.TRANSPARENT);
            if (blurRadius <= 0) {
                clearBlur();
            } else {
                applyBlurRadius(blurRadius);
            }
        }
    }

    /**
     * The toolbar's save button goes straight to saveImage, which captures the current preview as
     * shown.
     */
    @Override
    public void onSaveClick() {
        saveImage();
    }
}
