/*
 * Shows the device's photo albums in a grid, lets the user open an album and pick photos, and on
 * save copies each pick into a temp folder before opening the sort-and-edit screen. Picks live in
 * two places that are kept in step: the grid adapter's selection, which drives the counter label,
 * and selectedImages, which feeds the horizontal strip. Albums arrive through callbacks from a
 * loader attached in initViews. Which adapter the grid currently holds decides folder view versus
 * album view, and so decides the span count and what back does.
 */
package com.BelreFen.Slideshow.MusicVideo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.core.task.TaskCallback;

import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.adapter.FolderAdapter;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.adapter.PhotoPickAdapter;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.adapter.SelectedPhotoAdapter;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.adapter.SpacingItemDecoration;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.listener.AlbumClickListener;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.listener.PhotoClickListener;
import com.BelreFen.Slideshow.MusicVideo.gallery.loader.FolderLoader;
import com.BelreFen.Slideshow.MusicVideo.gallery.loader.MediaSource;
import com.BelreFen.Slideshow.MusicVideo.gallery.loader.SelectionManager;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.Album;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.MediaItem;
import com.BelreFen.Slideshow.MusicVideo.gallerynew.ui.GalleryCallback;
import com.BelreFen.Slideshow.MusicVideo.gallerynew.ui.GridSpacingItemDecoration;
import com.BelreFen.Slideshow.MusicVideo.gallerynew.ui.ToolbarView;
import com.BelreFen.Slideshow.MusicVideo.decor.AppDirs;
import com.BelreFen.Slideshow.MusicVideo.decor.BitmapLoader;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the toolbar's save and back listener, the loader's gallery callback and the grid's photo
 * click listener, so all of these flows run through this one activity.
 */
public class PickImageActivity extends BaseActivity implements ToolbarView.SaveListener,
        ToolbarView.BackListener, GalleryCallback, PhotoClickListener {


    private TextView emptyPhotosText;
    private TextView selectedTitleView;
    private ToolbarView toolbar;


    // ======================= Adapters =======================
    private SelectedPhotoAdapter selectedPhotosAdapter;
    /**
     * The grid adapter holds the authoritative selection: toggleImageSelection checks the limit
     * against its count, and updateCounter reads its size.
     */
    public PhotoPickAdapter imageAdapter;
    /**
     * Backs the selected-photos strip; the same list object is passed to the strip adapter again
     * after every change.
     */
    public ArrayList<MediaItem> selectedImages = new ArrayList<MediaItem>();
    private FolderAdapter folderAdapter;

    // ======================= RecyclerViews =======================
    private RecyclerView galleryList;
    private RecyclerView selectedPhotosList;


    // Manager & loader
    private GridLayoutManager gridLayoutManager;
    /**
     * Set up in initViews with folder mode on, multiple mode on and a limit of 50.
     */
    public SelectionManager selectionManager;
    private FolderLoader folderLoader;
    /**
     * Folder-grid scroll state, captured when an album is opened and restored by showFolderImages
     * when going back.
     */
    private Parcelable savedLayoutState;

    // Grid configuration
    private int folderSpanCount;
    private int gridSpanCount;
    /**
     * Kept so applySpanCount can remove the old decoration before adding a new one; otherwise the
     * spacings would stack up on every span change.
     */
    private GridSpacingItemDecoration gridSpacingDecoration;



    /**
     * Clears both selection stores, the strip list and the grid adapter, so that neither keeps
     * picks the other has dropped.
     */
    private void clearSelection() {
        selectedImages.clear();


        selectedPhotosAdapter.setItems(selectedImages);
        imageAdapter.clearSelected();

        emptyPhotosText.setVisibility(View.VISIBLE);
        updateCounter();
    }




    /**
     * Each item is replaced in the given list by one for its own copy, so that list holds the temp
     * copy paths once this finishes, and a photo picked twice is copied twice from its own file.
     * Done hands it a copy of selectedImages, which keeps the picks.
     */
    private void processSelectedImages(final ArrayList<MediaItem> listImages) {
        // the progress shows as soon as the work starts
        showProgress(getString(R.string.str_create_images));


        // The copying is done in doInBackground, and the hand-off to the editor in onPostExecute,
        // which also takes down the progress shown above.
        runTask(new TaskCallback() {
            @Override
            public void onPostExecute() {
                hideProgress();

                openSortAndEdit(listImages);
            }

            @Override
            public void doInBackground(boolean hasError) {
                // Clearing the folder first leaves it holding only this run's copies, each named
                // by its list index.
                AppDirs.deleteFolder(AppDirs.getTempImageDir());

                // An empty or null list still reaches onPostExecute, which then opens the editor
                // with nothing to copy.
                if (listImages == null || listImages.size() <= 0) {
                    return;
                }

                for (int i = 0; i < listImages.size(); i++) {
                    final String path = listImages.get(i).getPath();
                    if (path == null) {
                        continue;
                    }

                    // the copy goes to the temp image folder under the item's index
                    String cropPath = AppDirs.getTempImageDir() + "/." + i + ".jpg";

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // A sample size of 2 halves each side, so a 4000x3000 photo decodes to
                    // 2000x1500 at 4 bytes per pixel.
                    options.inSampleSize = 2;

                    // Load bitmap
                    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                    // A file that does not decode keeps its original path, as an item with no
                    // path does.
                    if (bitmap == null) {
                        continue;
                    }

                    // Check & fix rotation
                    ExifInterface ei;
                    Bitmap rotatedBitmap;
                    Matrix matrix = new Matrix();

                    try {
                        ei = new ExifInterface(path);
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);

                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.postRotate(90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.postRotate(180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.postRotate(270);
                                break;
                            case ExifInterface.ORIENTATION_NORMAL:
                            default:
                                break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // A 90 or 270 rotation swaps the sides, for example 2000x1500 becomes
                    // 1500x2000; filtering smooths the resampled pixels.
                    rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    BitmapLoader.saveBitmap(cropPath, rotatedBitmap);

                    // Frees the decoded pixels before the next file is decoded.
                    bitmap.recycle();

                    // the list gets an item for the copy; the picked object keeps its own path
                    listImages.set(i, new MediaItem(listImages.get(i).getId(), cropPath));
                }
            }
        });
    }



    /**
     * MediaItem has to be Parcelable to go into the extra; the receiving screen reads the list
     * under the "ARRAY_IMAGE" key.
     */
    private void openSortAndEdit(ArrayList<MediaItem> selectedImages) {
        Intent i = new Intent(PickImageActivity.this, SortAndEditActivity.class);
        i.putParcelableArrayListExtra("ARRAY_IMAGE", selectedImages);
        startActivity(i);
    }

    /**
     * Putting the photo adapter into the grid is what makes isFolderMode turn false, so album view
     * starts here.
     */
    private void setImageList(List<MediaItem> imagesList) {
        imageAdapter.setItems(imagesList);
        applySpanCount(gridSpanCount);
        galleryList.setAdapter(imageAdapter);
    }

    /**
     * In multiple mode a pick is refused once the limit is reached. In single mode any earlier
     * pick is cleared first, and if return-after-first is set the pick is delivered straight
     * through the loader.
     */
    private void toggleImageSelection(int position) {
        MediaItem image = imageAdapter.getItem(position);
        if (selectionManager.getMode() == SelectionManager.MODE_MULTIPLE) {
            if (imageAdapter.getSelectedCount() < selectionManager.getLimit()) {
                // Check if file exists before allowing to select
                if (new File(image.getPath()).length() != 0) {
                    imageAdapter.select(image);
                } else {
                    Toast.makeText(this, R.string.strImageNotAvailable, Toast.LENGTH_SHORT).show();
                }
            } else {
                // With the limit of 50 set in initViews, the format argument fills in 50.
                Toast.makeText(this,
                        String.format(getString(R.string.strMaxPhotoCount), selectionManager.getLimit()),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            if (imageAdapter.getSelectedCount() > 0) {
                imageAdapter.clearSelected();
            }
            imageAdapter.select(image);
            if (selectionManager.isReturnAfterFirst()) {
                // Deliver selected items immediately
                List<MediaItem> selected = imageAdapter.getSelectedItems();
                folderLoader.deliverSelected(selected);
            }
        }

        updateCounter();
    }


    /**
     * Needs galleryList and selectionManager in place, because isFolderMode reads both. It creates
     * the layout manager that applySpanCount relies on. With no adapter set yet in folder mode,
     * the first span in portrait is 2.
     */
    private void setupGrid(int orientation) {
        gridSpanCount = (orientation == Configuration.ORIENTATION_PORTRAIT) ? 3 : 5;
        folderSpanCount = (orientation == Configuration.ORIENTATION_PORTRAIT) ? 2 : 4;

        int currentSpan = isFolderMode() ? folderSpanCount : gridSpanCount;
        gridLayoutManager = new GridLayoutManager(this, currentSpan);

        galleryList.setLayoutManager(gridLayoutManager);
        galleryList.setHasFixedSize(true);
        applySpanCount(currentSpan);
    }

    /**
     * The decoration is built with the span count, so it has to be rebuilt every time the span
     * changes.
     */
    private void applySpanCount(int spanCount) {
        gridLayoutManager.setSpanCount(spanCount);
        if (gridSpacingDecoration != null) {
            galleryList.removeItemDecoration(gridSpacingDecoration);
        }
        gridSpacingDecoration = new GridSpacingItemDecoration(spanCount,
                getResources().getDimensionPixelSize(R.dimen.item_padding), false);
        galleryList.addItemDecoration(gridSpacingDecoration);
    }

    private void updateSelectedCountLabel(int count) {
        // Masking off the alpha byte leaves six hex digits, so 0xFF3F51B5 formats as "#3F51B5".
        int textColorPrimary = ContextCompat.getColor(this, R.color.textColorPrimary) & 0x00FFFFFF;
        int textColorAccent = ContextCompat.getColor(this, R.color.colorAccent) & 0x00FFFFFF;
        String primary = String.format("#%06X", textColorPrimary);
        String accent = String.format("#%06X", textColorAccent);
        String message = "<font color='" + primary + "'>Selected </font>"
                + "<b><font color='" + accent + "'>" + count + "</font></b>"
                + "<font color='" + primary + "'> image(s)</font>";

        // The two-argument fromHtml exists only from API 24, so older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selectedTitleView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        } else {
            selectedTitleView.setText(Html.fromHtml(message));
        }
    }

    /**
     * True only while the manager is in folder mode and the grid shows folders or has no adapter
     * yet; once an album's photos are shown it is false.
     */
    public boolean isFolderMode() {
        return selectionManager.isFolderMode() && (galleryList.getAdapter() == null || galleryList.getAdapter() instanceof FolderAdapter);
    }

    private void loadFolders() {
        // Aborting first stops an earlier load from delivering results on top of this one.
        folderLoader.abortLoading();
        folderLoader.loadImages(selectionManager.isFolderMode());
    }

    /**
     * The order matters: views and the selection manager must exist before setupGrid, and both
     * adapters must exist before loadFolders, whose callback fills one of them.
     */
    private void initViews() {
        emptyPhotosText = (TextView) findViewById(R.id.selected_photos_empty);
        selectedTitleView = (TextView) findViewById(R.id.tv_selected_title);
        updateSelectedCountLabel(0);

        selectedPhotosList = (RecyclerView) findViewById(R.id.rc_selected_photos);

        toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });
        toolbar.setBackListener(this);
        toolbar.setSaveListener(this);

        toolbar.setTitle(getString(R.string.pick_images_activity));


        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(RecyclerView.HORIZONTAL);
        selectedPhotosList.setLayoutManager(lm);

        // 5dp spacing between items
        int space = dpToPx(5);

        selectedPhotosList.addItemDecoration(
                new SpacingItemDecoration(space, 0)
        );


        selectedPhotosList.setHasFixedSize(true);
        selectedPhotosAdapter = new SelectedPhotoAdapter(this, R.mipmap.icon_delete);
        selectedPhotosAdapter.setItems(selectedImages);

        selectedPhotosList.setAdapter(selectedPhotosAdapter);


        folderLoader = new FolderLoader(new MediaSource(this));
        folderLoader.attach(this);


        galleryList = (RecyclerView) findViewById(R.id.recyclerView);


        selectionManager = new SelectionManager(this);
        selectionManager.setFolderMode(true);
        selectionManager.setMultipleMode(true);
        selectionManager.setLimit(50);

        imageAdapter = new PhotoPickAdapter(this, new ArrayList<MediaItem>(), this);
        folderAdapter = new FolderAdapter(this, new AlbumClickListener() {
            @Override
            public void onAlbumClick(Album album) {
                if (album != null) {
                    // Saves the folder grid's scroll position before the adapter is swapped away
                    // from it.
                    savedLayoutState = galleryList.getLayoutManager().onSaveInstanceState();
                    setImageList(album.getImages());
                    // An album named "Camera" gives the title "../Camera".
                    toolbar.setTitle("../" + album.getName());
                }
            }
        });

        // Setup grid layout according to orientation
        int orientation = getResources().getConfiguration().orientation;
        setupGrid(orientation);

        // Load folders
        loadFolders();

        loadBanner(R.id.admobBanner, Constants.ADMOB_BANNER_ID, AdSize.SMART_BANNER);
    }

    @Override
    public void onItemClick(View view, int position) {
        toggleImageSelection(position);
    }

    /**
     * The list changes on the calling thread, while the strip update is posted to the UI thread
     * and scrolls to the newly added last item.
     */
    public void addSelectedImage(MediaItem item) {
        selectedImages.add(item);
        runOnUiThread(new Runnable() {
            public void run() {
                if (selectedImages.size() >= 1) {
                    emptyPhotosText.setVisibility(View.GONE);
                }
                selectedPhotosAdapter.setItems(selectedImages);
                selectedPhotosList.smoothScrollToPosition(selectedPhotosAdapter.getItemCount() - 1);
            }
        });
    }


    @Override
    public void onError(Throwable error) {

        // A NullPointerException is reported as missing images; any other error as unknown.
        showMessage(error instanceof NullPointerException ? "Images not exist" : "Unknown Error");
    }

    @Override
    public void returnSelectedImages(List<MediaItem> images) {
        Intent resultIntent = new Intent();
        // The cast requires the loader to pass an ArrayList; the caller reads the result under
        // "selectedImages".
        resultIntent.putParcelableArrayListExtra("selectedImages", (ArrayList<MediaItem>) images);
        setResult(Activity.RESULT_OK, resultIntent);
        finish(); // return immediately

    }

    @Override
    public void onImagesLoaded(List<MediaItem> allImages, List<Album> folders) {
        // Only the albums are used; outside folder mode the grid gets an empty photo list.
        if (selectionManager.isFolderMode()) {
            showFolderImages(folders);
        } else {
            setImageList(new ArrayList<>()); // empty placeholder
        }
    }

    @Override
    public void setGalleryHidden(boolean hide) {
        galleryList.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps the strip, the empty-state text and the counter in step. An item with id -1 is not
     * passed to the grid adapter's deselect.
     */
    public void removeSelectedImage(MediaItem item) {
        selectedImages.remove(item);
        selectedPhotosAdapter.setItems(selectedImages);
        if (selectedImages.size() == 0) {
            emptyPhotosText.setVisibility(View.VISIBLE);
        }
        if (item.getId() != -1L) {
            imageAdapter.deselect(item);
        }

        updateCounter();
    }

    /**
     * Passing null keeps the albums already in the adapter, which is how back returns to the
     * folder view without reloading.
     */
    public void showFolderImages(List<Album> albums) {
        if (albums != null) {
            folderAdapter.setAlbums(albums);
        }
        applySpanCount(folderSpanCount);
        galleryList.setAdapter(folderAdapter);

        // Restore scroll position after switching spans
        if (savedLayoutState != null) {
            // The span is set again right before restoring, so the saved scroll state is applied
            // to the folder layout.
            gridLayoutManager.setSpanCount(folderSpanCount);
            galleryList.getLayoutManager().onRestoreInstanceState(savedLayoutState);
        }
    }

    @Override
    public void onSaveClick() {
        // With nothing selected, only the minimum-count message is shown and no copying starts.
        if (selectedImages.size() > 0) {
            processSelectedImages(new ArrayList<MediaItem>(selectedImages));
        } else {
            showMessage(getString(R.string.strMinPhotoCount));
        }
    }

    @Override
    public void hideGallery() {
        galleryList.setVisibility(View.GONE);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // If currently viewing an album, go back to folder view
        if (selectionManager.isFolderMode() && !isFolderMode()) {
            if (toolbar != null) {
                toolbar.setTitle(getString(R.string.pick_images_activity));
            }
            showFolderImages(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, and initViews needs the
        // content view in place before it looks up views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pick_image);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Aborting and detaching stops the loader from calling back into the destroyed activity.
        if (folderLoader != null) {
            folderLoader.abortLoading();
            folderLoader.detach();
        }
    }

    public void updateCounter() {
        if (imageAdapter != null) {
            // An empty selection shows 0; otherwise the adapter's count is shown.
            int count = imageAdapter.getSelectedItems().isEmpty() ? 0 : imageAdapter.getSelectedCount();
            updateSelectedCountLabel(count);
        }
    }


}
