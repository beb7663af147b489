/*
 * Lists the device's videos from the MediaStore in a three-column grid and collects the user's
 * picks for the merge screen. onCreate reads the mode from the intent, sets up the toolbar and
 * calls loadVideos. A worker thread in loadVideos fills videoList and sends one message to
 * WeakActivityHandler, and only message 100 makes setupGrid attach the grid and the horizontal
 * strip of chosen videos. In single-select mode a tap replaces the pick and opens MergeActivity at
 * once. Otherwise taps append to selectedVideos, up to seven, and the toolbar's save button passes
 * them on through openMerge.
 */
package com.BelreFen.Slideshow.MusicVideo;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;

import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity;
import com.BelreFen.Slideshow.MusicVideo.gallerynew.ui.ToolbarView;
import com.BelreFen.Slideshow.MusicVideo.video.SelectedVideoAdapter;
import com.BelreFen.Slideshow.MusicVideo.video.VideoGridAdapter;
import com.BelreFen.Slideshow.MusicVideo.video.VideoItem;
import com.BelreFen.Slideshow.MusicVideo.video.VideoSorter;
import com.google.android.gms.ads.AdSize;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SelectMyVideoActivity extends BaseActivity implements View.OnClickListener, ToolbarView.SaveListener, ToolbarView.BackListener {
    private static final String TAG = SelectMyVideoActivity.class.getSimpleName();

    /**
     * Filled by the worker thread in loadVideos and read by the grid adapter only after message
     * 100 reaches the handler.
     */
    private ArrayList<VideoItem> videoList = new ArrayList<>();
    /**
     * Picks in tap order, shared with the strip adapter; a video tapped twice is added twice.
     */
    private ArrayList<VideoItem> selectedVideos;

    private GridView videoGrid;
    /**
     * A static handler holding only a weak reference, so a message sent by the worker thread after
     * the activity is collected is ignored.
     */
    private final Handler handler = new WeakActivityHandler(this);
    private LinearLayout noVideoLayout;

    private RecyclerView recyclerView;
    private SelectedVideoAdapter selectedAdapter;
    /**
     * Overwritten in onCreate from the intent, and passed on to MergeActivity under the same key.
     */
    private boolean multiSelect = true;

    /**
     * Shared by the save button and single-select taps; with nothing picked, only a message is
     * shown.
     */
    private void openMerge() {
        if (selectedVideos.size() > 0) {
            Intent mergeIntent = new Intent(this, MergeActivity.class);
            mergeIntent.putParcelableArrayListExtra(Constants.EXTRA_MERGE_PATH_LIST, selectedVideos);
            mergeIntent.putExtra(Constants.MERGE_ACTIVITY_KEY, multiSelect);
            startActivity(mergeIntent);
        } else {
            showMessage(getString(R.string.min_video_merge));
        }
    }

    private void setupGrid() {
        // Three equal columns with four 1 dp gaps: on a 1080 px wide screen at 3x density that is
        // (1080 - 4*3) / 3 = 356 px per cell.
        int size = (AdConfig.screenWidth - 4 * dpToPx(1.0F)) / 3;
        videoGrid.setNumColumns(3);
        videoGrid.setColumnWidth(size);
        VideoGridAdapter adapter = new VideoGridAdapter(this, videoList, size);
        videoGrid.setAdapter(adapter);
        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Single-select: the tapped video replaces any earlier pick and the merge screen
                // opens at once.
                if (!multiSelect) {
                    selectedVideos.clear();
                    selectedVideos.add(videoList.get(pos));
                    openMerge();
                } else {
                    // At most seven picks; the eighth tap shows a message and adds nothing.
                    if (selectedVideos.size() < 7) {
                        selectedVideos.add(videoList.get(pos));
                        selectedAdapter.notifyDataSetChanged();
                        // Scrolls after a short delay so the strip can lay out the new item before
                        // jumping to the last position.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(selectedVideos.size() - 1);
                            }
                        }, 100);
                    } else {

                        showMessage(getString(R.string.max_video_merge));
                    }
                }
            }
        });
        // The strip is backed by the same selectedVideos list, so notifyDataSetChanged above is
        // enough to show a new pick.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        selectedAdapter = new SelectedVideoAdapter(this, selectedVideos);
        recyclerView.setAdapter(selectedAdapter);
    }

    @Override
    public void onSaveClick() {
        openMerge();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create:
                startActivity(new Intent(this, PickImageActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screen width is read first because setupGrid derives the cell size from
        // AdConfig.screenWidth.
        AdConfig.readScreenSize(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_video_activity);

        logScreenName(TAG);

        ToolbarView toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setSaveListener(this);
        toolbar.setBackListener(this);

        // Defaults to multi-select; with false the save button and the bottom strip are hidden,
        // since a tap already opens the merge screen.
        multiSelect = getIntent().getBooleanExtra(Constants.MERGE_ACTIVITY_KEY, true);
        LinearLayout bottom = findViewById(R.id.ll_bottom);
        if (!multiSelect) {
            toolbar.setTitle(getResources().getString(R.string.select_video_activity_name));
            toolbar.hideSaveButton();
            bottom.setVisibility(View.GONE);
        } else {
            toolbar.setTitle(getResources().getString(R.string.select_videos_activity_name));
        }

        videoGrid = findViewById(R.id.gridViewVideo);
        noVideoLayout = findViewById(R.id.ll_no_video);
        recyclerView = findViewById(R.id.recycler_video_select);
        Button btnCreate = findViewById(R.id.btn_create);
        btnCreate.setOnClickListener(this);

        loadBanner(R.id.admobBanner, Constants.ADMOB_BANNER_ID, AdSize.SMART_BANNER);
        // Created before loadVideos so the tap handler and the strip adapter in setupGrid always
        // find a list.
        selectedVideos = new ArrayList<>();
        loadVideos();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending 100 or 101 message so the handler does nothing after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * The MediaStore scan runs on a worker thread, and its result reaches the UI only through
     * handler messages 100 and 101. A video whose metadata cannot be read is left out; any other
     * exception ends the whole scan and reports 101, so nothing is shown.
     */
    public void loadVideos() {
        showProgress("Loading all videos");
        new Thread(new Runnable() {
            public void run() {
                try {
                    String[] projection = new String[]{
                            MediaStore.Video.VideoColumns.DATA,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DATE_MODIFIED,
                            MediaStore.Video.Media.TITLE
                    };
                    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    Cursor c = getApplicationContext().getContentResolver().query(
                            uri, projection, null, null,
                            MediaStore.Video.Media.DATE_TAKEN + " DESC");

                    int dataColumn = c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    int nameColumn = c.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                    int idColumn = c.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                    int dateModifiedColumn = c.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
                    int titleColumn = c.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
                    while (c.moveToNext()) {
                        String path = c.getString(dataColumn);
                        String name = c.getString(nameColumn);
                        int id = c.getInt(idColumn);
                        long modifiedDate = c.getLong(dateModifiedColumn);
                        String title = c.getString(titleColumn);

                        Log.e("pathVideo", path);
                        Log.e("nameVideo", name);
                        Log.e("idVideo", id + "");
                        Log.e("modifiedDate", modifiedDate + "");

                        VideoItem videoItem = new VideoItem();
                        videoItem.setId(id);
                        videoItem.setTimestamp(modifiedDate);
                        videoItem.setPath(path);
                        videoItem.setFileName(name);
                        videoItem.setTitle(title);

                        // One retriever per video; the finally block releases it even when the
                        // video is skipped, because continue inside try still runs finally.
                        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                        try {
                            metaRetriever.setDataSource(SelectMyVideoActivity.this, Uri.parse(path));
                            String durationTime = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            Log.e(TAG, "Duration time: " + durationTime);
                            // METADATA_KEY_DURATION is in milliseconds. A missing or non-numeric
                            // value makes parseLong throw, and that video is left out.
                            videoItem.setDuration(Long.parseLong(durationTime));
                        } catch (Exception e) {
                            Log.e(TAG, "No duration for " + path);
                            continue;
                        } finally {
                            metaRetriever.release();
                        }

                        videoList.add(videoItem);
                    }
                    c.close();


                    VideoSorter.sortByTimestamp(videoList);
                    // Message 100 only when at least one video passed the duration check; no
                    // videos, or none readable, give 101.
                    if (videoList.size() > 0) {
                        handler.sendEmptyMessage(100);
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    handler.sendEmptyMessage(101);
                }
            }
        }).start();

    }

    private static class WeakActivityHandler extends Handler {
        private final WeakReference<SelectMyVideoActivity> activityRef;

        WeakActivityHandler(SelectMyVideoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, and the message is then dropped.
            SelectMyVideoActivity activity = activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);
                // 100: videos were found, 101: none found or loading failed
                switch (msg.what) {
                    case 100:
                        activity.hideProgress();
                        // The grid is built here, on the main thread, only after videoList is
                        // complete.
                        activity.setupGrid();
                        break;
                    case 101:
                        activity.hideProgress();
                        // The empty-state layout replaces the grid; its create button opens
                        // PickImageActivity through onClick.
                        activity.noVideoLayout.setVisibility(View.VISIBLE);
                        activity.videoGrid.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
