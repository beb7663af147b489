/*
 * Shows the photos picked earlier in a three-column grid where the user reorders them by drag or
 * shuffle, removes or edits one, and picks a duration. The toolbar's save button runs
 * saveAndExport. It decodes each photo scaled to the screen width into the image directory on a
 * background task, with a dialog counting progress, and then sends the chosen duration to
 * VideoMakerActivity. The durationIndex field ties together the time dialog, its label and the
 * value sent on. Backing out before an export has finished asks for confirmation through
 * exitDialog.
 */
package com.BelreFen.Slideshow.MusicVideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.ads.core.task.TaskCallback;
import app.dialogs.DialogButton;
import app.dialogs.StyledDialog;

import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity;
import com.BelreFen.Slideshow.MusicVideo.decor.AppDirs;
import com.BelreFen.Slideshow.MusicVideo.decor.BitmapLoader;
import com.BelreFen.Slideshow.MusicVideo.dialog.ConfirmDialog;
import com.BelreFen.Slideshow.MusicVideo.dialog.ConfirmListener;
import com.BelreFen.Slideshow.MusicVideo.gallerynew.ui.ToolbarView;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.MediaItem;
import com.BelreFen.Slideshow.MusicVideo.sort.DragGridAdapter;
import com.BelreFen.Slideshow.MusicVideo.sort.ItemListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Collections;

public class SortAndEditActivity extends BaseActivity implements View.OnClickListener, ToolbarView.SaveListener, ToolbarView.BackListener {
    private static final String TAG = SortAndEditActivity.class.getName();
    private ToolbarView toolbar;

    /**
     * Extra key under which startVideoMaker sends the chosen duration as a float.
     */
    public static String EXTRA_DURATION = "SENT_DURATION";

    private TextView progressText;
    private ProgressBar progressBar;
    private StyledDialog progressDialog;


    private DragGridAdapter photoAdapter;

    private TextView durationText;
    private String[] durationLabels;

    /**
     * Index into both durationValues and the label array R.array.duration_config, so the two must
     * keep the same length and order; 2 selects 1.0 by default.
     */
    private int durationIndex = 2;
    /**
     * Looked up by durationIndex when exporting; a single photo starts at index 8, which is 5.0.
     */
    private float durationValues[] = {0.1f, 0.5f, 1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 4.0f, 5.0f, 10.0f};

    private ConfirmDialog exitDialog;

    /**
     * Set once an export finishes; after that, back leaves without asking.
     */
    private boolean exportDone = false;

    /**
     * Adapter position of the photo sent to EditPhotoActivity, so only that cell is redrawn when
     * the edit returns; -1 until the first edit.
     */
    private int editIndex = -1;
    /**
     * Adapter callbacks: a click opens the editor, and a selection removes the photo.
     */
    private ItemListener<MediaItem> photoClickListener = new ItemListener<MediaItem>() {
        @Override
        public void onItemClick(View v, MediaItem item) {
            editPhoto(item);
        }

        @Override
        public void onItemSelected(MediaItem item) {
            removePhoto(item);
        }
    };

    /**
     * Called from the background task, so the widget updates are posted to the UI thread through
     * progressText.
     */
    private void updateProgress(final int current, final int max) {
        progressText.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(current);
                progressText.setText(current + "/" + max);
            }
        });
    }

    /**
     * An empty list shows nothing and saves nothing. The dialog cannot be cancelled, so the user
     * waits until every photo has been processed.
     */
    private void saveAndExport(final ArrayList<MediaItem> items) {
        if (items.size() > 0) {
            StyledDialog.Builder builder = new StyledDialog.Builder(this);
            builder.cancelable(false);
            builder.cancelOnTouchOutside(false);
            builder.title(R.string.strTitleTextDialog);
            builder.titleColor(ContextCompat.getColor(this, R.color.textColorPrimary));
            builder.contentColor(ContextCompat.getColor(this, R.color.textColorPrimary));
            builder.customView(R.layout.dialog_download, false);
            progressDialog = builder.show();

            View dialogRoot = progressDialog.getCustomView();
            if (dialogRoot != null) {
                final int size = items.size();
                progressText = (TextView) dialogRoot.findViewById(R.id.txtPercent);
                progressBar = (ProgressBar) dialogRoot.findViewById(R.id.progressBar);
                progressBar.setMax(size);
                progressText.setText("0/" + size);
                runTask(new TaskCallback() {
                    @Override
                    public void doInBackground(final boolean error) {
                        AppDirs.prepareDir(AppDirs.getImageDir());
                        for (int i = 1; i <= size; i++) {
                            int index = i - 1;
                            // Files are named by list position, so the grid order becomes the file
                            // order: the third photo is written as .2.jpg.
                            String savePath = AppDirs.getImageDir() + "/." + index + ".jpg";
                            Bitmap bitmap = BitmapLoader.decodeScaled(items.get(index).getPath(), AdConfig.screenWidth);

                            // A photo that fails to decode is skipped: no file is written and the
                            // counter does not advance for it, so the bar can stop below the
                            // total.
                            if (bitmap != null) {
                                BitmapLoader.saveBitmap(savePath, bitmap);
                                updateProgress(i, size);
                            }
                        }
                    }

                    @Override
                    public void onPostExecute() {
                        // Set before proceed, so coming back to this screen and pressing back
                        // leaves without the exit dialog.
                        exportDone = true;
                        progressDialog.dismiss();
                        proceed(new BaseActivity.PreviewCallback() {
                            @Override
                            public void onProceed() {
                                // durationIndex is read only when this callback runs, so a change
                                // made before then is what gets sent.
                                startVideoMaker(durationValues[durationIndex]);
                            }
                        });
                    }
                });
            }
        }
    }


    private void startVideoMaker(float duration) {
        Intent intent = new Intent(SortAndEditActivity.this, VideoMakerActivity.class);
        intent.putExtra(EXTRA_DURATION, duration);
        startActivity(intent);
    }

    private void showDurationDialog() {
        // Kept because the selection callback writes durationIndex on every tap, before OK or
        // Cancel.
        final int openedWith = durationIndex;
        StyledDialog.Builder builder = new StyledDialog.Builder(this);
        builder.title(R.string.tittle_change_duration);
        builder.items(R.array.duration_config);
        builder.singleChoice(this.durationIndex, new StyledDialog.SingleChoiceCallback() {
            @Override
            public boolean onSelection(StyledDialog dialog, View view, int which, CharSequence text) {
                // The choice is stored immediately. OK refreshes the label, and Cancel puts back
                // the index the dialog opened with.
                durationIndex = which;
                return true;
            }
        });
        builder.enableChoiceCallback();
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new StyledDialog.ButtonCallback() {
            @Override
            public void onClick(StyledDialog dialog, DialogButton which) {
                dialog.dismiss();
                durationText.setText("Time(" + durationLabels[durationIndex] + ")");
            }
        });
        builder.onNegative(new StyledDialog.ButtonCallback() {
            @Override
            public void onClick(StyledDialog dialog, DialogButton which) {
                durationIndex = openedWith;
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void removePhoto(MediaItem item) {
        // Refuses to remove the last remaining photo.
        if (photoAdapter.getItemCount() >= 2) {
            int pos = photoAdapter.getItems().indexOf(item);
            photoAdapter.getItems().remove(pos);
            photoAdapter.notifyItemRemoved(pos);
            // Items after the removed one shift down by one, so the rest of the range is rebound.
            photoAdapter.notifyItemRangeChanged(pos, photoAdapter.getItemCount());
        } else {
            showMessage("You can't make video with 0 image!");
        }
    }


    public void editPhoto(MediaItem item) {
        // indexOf relies on MediaItem equality, and the position is kept for onActivityResult.
        editIndex = photoAdapter.getItems().indexOf(item);
        Log.e("SORT", "pos = " + editIndex);
        Intent intent = new Intent(this, EditPhotoActivity.class);
        intent.putExtra(Constants.EXTRA_PATH, item);
        // Request code 245 is matched in onActivityResult.
        startActivityForResult(intent, 245);
    }

    @Override
    public void onSaveClick() {
        saveAndExport(photoAdapter.getItems());
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful edit with code 245 redraws a cell; a cancel only logs.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 245) {
                if (editIndex != -1) {
                    photoAdapter.notifyItemChanged(editIndex);
                }
                Log.e(TAG, "RESULT_OK");
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 245) {
                Log.e(TAG, "RESULT_CANCELED");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Before an export finishes, back shows the exit dialog: onSave closes the screen and onNo
        // keeps it open.
        if (!exportDone) {
            ConfirmListener listener = new ConfirmListener() {
                @Override
                public void onNo() {
                }

                @Override
                public void onSave() {
                    finish();
                }
            };

            exitDialog.setListener(listener);
            exitDialog.show();
        } else {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSwap:
                // Shuffles the adapter's own list in place, which is the list saveAndExport later
                // writes out, so the random order becomes the file order.
                Collections.shuffle(photoAdapter.getItems());
                photoAdapter.notifyDataSetChanged();
                break;
            case R.id.btnTime:
                showDurationDialog();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdConfig.readScreenSize(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_draggridview);

        toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setSaveListener(this);
        toolbar.setBackListener(this);
        toolbar.setTitle(getString(R.string.rearrange_activity_name));

        durationLabels = getResources().getStringArray(R.array.duration_config);

        LinearLayout layout = findViewById(R.id.bottom_function);
        // The button bar is one sixth of the screen width tall, e.g. 180 px on a 1080 px screen.
        layout.getLayoutParams().height = AdConfig.screenWidth / 6;
        LinearLayout btnChangePosImg = findViewById(R.id.btnSwap);
        LinearLayout btnTime = findViewById(R.id.btnTime);
        btnChangePosImg.setOnClickListener(this);
        btnTime.setOnClickListener(this);

        showMessage(getString(R.string.drag_photos_des));
        durationText = findViewById(R.id.tvTime);
        // Cell width for three columns with four 1 dp gaps, passed to the adapter.
        int size = (AdConfig.screenWidth - 4 * dpToPx(1.0F)) / 3;

        Intent intent = getIntent();
        if (intent != null) {
            Glide.get(this).clearMemory();
            ArrayList<MediaItem> imgPaths = intent.getParcelableArrayListExtra("ARRAY_IMAGE");
            // A single photo starts at duration index 8 with its label, instead of the default
            // index 2.
            if (imgPaths.size() == 1) {
                durationIndex = 8;
                durationText.setText(String.format("Time(%s)", durationLabels[8]));
            }
            photoAdapter = new DragGridAdapter(this, imgPaths, size);
            photoAdapter.setListener(photoClickListener);
            RecyclerView mDragRecyclerView = findViewById(R.id.dynamic_grid);
            mDragRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            mDragRecyclerView.setHasFixedSize(true);
            mDragRecyclerView.setAdapter(photoAdapter);
            // Drag handling is attached here, and dragCallback below swaps items as cells move.
            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(dragCallback);
            mItemTouchHelper.attachToRecyclerView(mDragRecyclerView);
        }


        // Built once in exit mode and reused by every back press.
        exitDialog = new ConfirmDialog(this);
        exitDialog.setExitMode(true);
        loadBanner(R.id.admobBanner, Constants.ADMOB_BANNER_ID, AdSize.SMART_BANNER);
        prepareAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    private ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Accepting every move makes ItemTouchHelper call onMoved, where the swap is actually
            // made.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // refresh the grid once the drag has ended
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                photoAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag in all four directions and no swipe flags, so onSwiped is never reached.
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }


        @Override
        public void onMoved(RecyclerView recyclerView,
                      RecyclerView.ViewHolder viewHolder,
                      int fromPos,
                      RecyclerView.ViewHolder target,
                      int toPos,
                      int x,
                      int y
        ) {
            // Swaps the dragged cell with the one it moved over, so a long drag becomes a chain of
            // swaps in the adapter's list.
            photoAdapter.swapItems(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
    };
}
