/*
 * Lists the app's finished videos in a two-column grid. loadVideos scans the output directory on a
 * worker thread and builds a VideoItem per file with its path, name, modified time and duration.
 * Files whose duration cannot be read are skipped. The list is sorted by timestamp and the worker
 * sends message 100 or 101 to a main-looper Handler. That Handler either builds the grid or shows
 * the empty view. Tapping an item opens PreviewVideoActivity with the file path, and the create
 * button opens PickImageActivity.
 */
package com.BelreFen.Slideshow.MusicVideo;

import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity;
import com.BelreFen.Slideshow.MusicVideo.decor.AppDirs;
import com.BelreFen.Slideshow.MusicVideo.gallerynew.ui.GridSpacingItemDecoration;
import com.BelreFen.Slideshow.MusicVideo.gallerynew.ui.ToolbarView;
import com.BelreFen.Slideshow.MusicVideo.video.ItemClickSupport;
import com.BelreFen.Slideshow.MusicVideo.video.MyVideoAdapter;
import com.BelreFen.Slideshow.MusicVideo.video.VideoItem;
import com.BelreFen.Slideshow.MusicVideo.video.VideoSorter;
import com.google.android.gms.ads.AdSize;

import app.ads.AdConfig;

import java.io.File;
import java.util.ArrayList;

public class StudioVideoActivity extends BaseActivity implements View.OnClickListener,
        ToolbarView.SaveListener, ToolbarView.BackListener {
    ToolbarView toolbar;
    private static final String TAG = StudioVideoActivity.class.getSimpleName();
    private RecyclerView videoRecycler;
    private LinearLayout emptyView;
    /**
     * Filled on the worker thread and read on the UI thread only after message 100 arrives.
     */
    private ArrayList<VideoItem> videos;
    // 100: videos were found, 101: show the empty view
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            // The Handler uses the main Looper, so both branches touch views on the UI thread even
            // though the worker sends the messages.
            switch (inputMessage.what) {
                case 100:
                    setupGrid();
                    break;
                case 101:
                    showEmptyView();
                    break;
            }
        }
    };

    /**
     * For example, 10 dp is 30 px at density 3.0 and 15 px at density 1.5.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics()));
    }

    /**
     * The position indexes the sorted list that the adapter also shows.
     */
    private void openPreview(int position) {

        Log.e(TAG, "path = " + videos.get(position).getPath());
        Intent i = new Intent(this, PreviewVideoActivity.class);
        i.putExtra(Constants.EXTRA_PATH, videos.get(position).getPath());
        startActivity(i);
    }

    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        videoRecycler.setVisibility(View.GONE);
    }

    private void loadVideos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    File videoDir = new File(AppDirs.getOutputDir());


                    // A missing directory, or a path that is a plain file, shows the empty view
                    // without scanning.
                    if (videoDir.isDirectory() == false) {
                        handler.sendEmptyMessage(101);
                        return;
                    }
                    videos = new ArrayList<>();

                    // list() returns null on an I/O error. The loop then throws, and the outer
                    // catch shows the empty view.
                    String[] list = videoDir.list();

                    for (int i = 0; i < list.length; i++) {
                        try {
                            File file = new File(videoDir, list[i]);

                            VideoItem videoItem = new VideoItem();
                            // This is the index in the raw, unsorted listing, so it can differ
                            // from the item's place after sorting.
                            videoItem.setPosition(i);
                            videoItem.setTimestamp(file.lastModified());
                            Log.d(TAG, "Create time: " + videoItem.getTimestamp());
                            videoItem.setPath(file.getAbsolutePath());
                            videoItem.setFileName(file.getName());


                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            String time;
                            try {
                                retriever.setDataSource(StudioVideoActivity.this, Uri.fromFile(file));
                                time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            } finally {
                                // Released in finally so the retriever is freed even when
                                // setDataSource throws on a non-video file.
                                retriever.release();
                            }
                            Log.d(TAG, "Duration time: " + time);
                            // A file with no duration metadata gives null here. parseLong then
                            // throws, and the inner catch skips just that file.
                            long timeInMillis = Long.parseLong(time);
                            videoItem.setDuration(timeInMillis);

                            videos.add(videoItem);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                    VideoSorter.sortByTimestamp(videos);
                    // Message 100 is sent only if at least one file yielded a duration. Otherwise
                    // the empty view is shown.
                    if (videos.size() > 0)
                        handler.sendEmptyMessage(100);
                    else
                        handler.sendEmptyMessage(101);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    handler.sendEmptyMessage(101);
                }
            }

        }).start();


    }

    private void setupGrid() {
        MyVideoAdapter myAdapter = new MyVideoAdapter(this, videos);
        // The span count here must match the 2 passed to GridSpacingItemDecoration. Otherwise the
        // column math gives uneven gaps.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);

        videoRecycler.setLayoutManager(mLayoutManager);
        // Items get 10 dp of spacing, converted to pixels for this screen.
        videoRecycler.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        videoRecycler.setItemAnimator(new DefaultItemAnimator());

        videoRecycler.setAdapter(myAdapter);

        // Clicks go through ItemClickSupport on the RecyclerView rather than through listeners in
        // the adapter.
        ItemClickSupport.from(videoRecycler)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        openPreview(position);
                    }
                });

    }

    @Override
    public void onBackClick() {
        // Both toolbar buttons simply leave the screen.
        onBackPressed();
    }

    @Override
    public void onSaveClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // btn_create is the only view registered with this listener.
            case R.id.btn_create:
                startActivity(new Intent(this, PickImageActivity.class));
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdConfig.readScreenSize(this);
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.studio_activity);

        logScreenName(TAG);
        toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setSaveListener(this);
        toolbar.setBackListener(this);
        toolbar.setTitle(getString(R.string.studio_activity_name));
        toolbar.refresh();

        videoRecycler = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.ll_no_video);

        findViewById(R.id.btn_create)
                .setOnClickListener(this);


        // Loads a banner ad into the admobBanner view using the ad unit ID from Constants.
        loadBanner(R.id.admobBanner, Constants.ADMOB_BANNER_ID, AdSize.SMART_BANNER);


        // The scan runs only here. Videos made after the screen opened appear only when the
        // activity is created again, since onResume does not rescan.
        loadVideos();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
