/*
 * Builds a slideshow video from numbered images, lets the user add a song, a PNG border and
 * filters, then saves and previews the result. Each FFmpeg command goes through encodeVideo with a
 * step code. On success that code comes back through EncodeExecuteCallback and EncodeResultTask to
 * messageHandler, which starts the next step: 111 shows the slideshow, 110 merges the joined
 * audio, 112 shows the video with music, and 113 previews the bordered export. The temp paths are
 * shared between steps, and hasMusic decides which file export, border removal and playback use.
 */
package com.BelreFen.Slideshow.MusicVideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.ads.core.task.TaskCallback;
import app.dialogs.DialogButton;
import app.dialogs.StyledDialog;
import com.BelreFen.Slideshow.MusicVideo.adapter.FilterAdapter;
import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity;
import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity2;
import com.BelreFen.Slideshow.MusicVideo.decor.AppDirs;
import com.BelreFen.Slideshow.MusicVideo.decor.BitmapLoader;
import com.BelreFen.Slideshow.MusicVideo.decor.ThemeResources;
import com.BelreFen.Slideshow.MusicVideo.decor.VideoEncoder;
import com.BelreFen.Slideshow.MusicVideo.dialog.ConfirmDialog;
import com.BelreFen.Slideshow.MusicVideo.dialog.ConfirmListener;
import com.BelreFen.Slideshow.MusicVideo.gallerynew.ui.ToolbarView;
import com.BelreFen.Slideshow.MusicVideo.music.MusicItem;
import com.BelreFen.Slideshow.MusicVideo.music.MusicPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.libs.player.BetterVideoPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class VideoMakerActivity
        extends BaseActivity2
        implements View.OnClickListener, ToolbarView.SaveListener, ToolbarView.BackListener {

    /**
     * Log tag, also used by EncodeResultTask.
     */
    static final String TAG = VideoMakerActivity.class.getSimpleName();

    private AppBarLayout frameAppBar;

    private LinearLayout musicLayout;

    private AppBarLayout effectAppBar;
    private Button musicChangeButton;
    private Button deleteMusicButton;
    private ImageView musicAlbumArt;
    private TextView songNameText;
    private TextView artistNameText;
    private TextView checkDataView;
    /**
     * Half the vertical space left after the square video area and the 50 dp and 60 dp bars; set
     * in onCreate and used to size both filter lists.
     */
    private int recyclerMargin = 0;

    private BetterVideoPlayer videoPlayer;
    /**
     * Saved in onPause while playing and sought to in onResume; starts at 0.
     */
    private int playbackPosition;
    /**
     * Pipeline temp files: slideVideoPath is the image-only slideshow, tempVideoAudioPath is that
     * slideshow with the song, and mergedAudioPath holds repeated copies of a short song joined
     * into one track.
     */
    private String slideVideoPath = null;
    private String tempVideoAudioPath = null;
    private String mergedAudioPath = null;
    /**
     * Song picked in MusicActivity; its path is rewritten to the joined or quoted path during the
     * music steps.
     */
    private MusicItem selectedMusic;

    // menu tab selected
    private int selectedTab = 0;
    /**
     * Replaced in buildSlideshow by the intent's duration extra, which defaults to 1.0.
     */
    private float imageDuration = 1.0f; // seconds
    /**
     * When true, export re-encodes with the PNG at borderPath instead of copying the file; set by
     * applyBorder.
     */
    private boolean borderEnabled = false;
    private String borderPath = "";
    private List<Integer> frameFilters = new ArrayList<>();
    /**
     * Becomes true only in step 112, once tempVideoAudioPath exists; it then picks that file over
     * slideVideoPath for export and border removal.
     */
    private boolean hasMusic = false;
    private List<Integer> effectFilters = new ArrayList<>();
    /**
     * Set when the preview opens; it switches the exit dialog to exit mode and lets onSave finish
     * directly.
     */
    private boolean videoSaved = false;
    /**
     * File name without extension or spaces, chosen in showNameDialog.
     */
    private String videoName = "";
    private ConfirmDialog exitDialog;

    // handler for the finished encoding steps
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Codes 111 and 112 load the new file into the player, with 112 also marking music
            // present. Code 110 points the song at the joined audio and merges it into the
            // slideshow. Code 113 previews the bordered file at outputPath.
            if (msg.what == 112) {
                hasMusic = true;
                setVideoSource(tempVideoAudioPath);
            } else if (msg.what == 113) {
                openPreview(outputPath);
            } else if (msg.what == 110) {
                // The joined track replaces the song's path, so mergeAudioIntoVideo uses the long
                // audio.
                selectedMusic.setPath(mergedAudioPath);
                mergeAudioIntoVideo(slideVideoPath);
            } else if (msg.what == 111) {
                setVideoSource(slideVideoPath);
            } else {
                Log.e(TAG, "Nothing!");
            }
        }
    };
    /**
     * Target of the bordered export; set in exportWithBorder before the encode starts, because
     * step 113 reads it.
     */
    protected String outputPath;

    /**
     * selectedTab holds the raw tab position; it matches MenuTab because initTabs adds Theme,
     * Music and Effect in that order.
     */
    private void showSelectedPanel() {
        if (selectedTab == MenuTab.FRAME.getValue()) {
            showFramePanel();
        } else if (selectedTab == MenuTab.MUSIC.getValue()) {
            showMusicPanel();
        } else if (selectedTab == MenuTab.EFFECT.getValue()) {
            showEffectPanel();
        }
    }

    /**
     * Writes the final video to the output directory as videoName.mp4. With a border it
     * re-encodes, and step 113 previews when done. Without one it copies the current video in the
     * background and previews after the copy. The source is tempVideoAudioPath once music is
     * merged, otherwise slideVideoPath.
     */
    private void exportVideo() {
        if (borderEnabled) {
            exportWithBorder(hasMusic ? tempVideoAudioPath : slideVideoPath);
        } else {
            final String path = AppDirs.getOutputDir() + "/" + videoName + ".mp4";
            showProgress(getString(R.string.str_create_complete));
            runTask(new TaskCallback() {
                @Override
                public void onPostExecute() {
                    hideProgress();
                    openPreview(path);
                }

                @Override
                public void doInBackground(boolean isExported) {
                    AppDirs.copyFile(
                            hasMusic ? tempVideoAudioPath : slideVideoPath,
                            path
                    );
                }
            });
        }
    }

    // building slideshow video
    private void buildSlideshow() {
        AppDirs.prepareDir(AppDirs.getTempDir());
        File directory = new File(AppDirs.getImageDir());
        File[] imagesDir = directory.listFiles();
        // A null listing, as for a missing directory, counts as zero images; each entry counts as
        // one image, so 3 files give .0.jpg to .2.jpg.
        int size = 0;
        if (imagesDir != null) {
            size = imagesDir.length;
        }
        Log.e(TAG, "Size images: " + size);
        List<String> inputImages = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            inputImages.add(AppDirs.getImageDir() + "/." + i + ".jpg");
        }
        imageDuration = getIntent().getFloatExtra(SortAndEditActivity.EXTRA_DURATION, 1.0f);

        // reget video duration
        if (imageDuration == 1.0f) {
            // Total length in ms: 5 images at 1.0 s give 5000.
            videoDuration = (int) (size * imageDuration * 1000f);
        } else {
            // Any other duration adds 0.1 s per image: 5 images at 2.0 s give 10000 + 500 = 10500
            // ms.
            videoDuration = (int) (size * imageDuration * 1000f + size * 0.1f * 1000f);
        }
        slideVideoPath = AppDirs.getTempDir() + "/.slide_video_tmp.mp4";
        String command;
        // A single image gets its own command with the fixed name .0.jpg; otherwise the %d pattern
        // lets the encoder read the numbered sequence.
        if (size == 1) {
            command = VideoEncoder.buildSingleImageCommand(
                    AppDirs.getImageDir() + "/.0.jpg",
                    slideVideoPath, imageDuration, Constants.MAX_HEIGHT);
        } else {
            command = VideoEncoder.buildSlideshowCommand(
                    imageDuration, 0.2f, AppDirs.getImageDir() + "/" + "." + "%d.jpg",
                    slideVideoPath, Constants.MAX_HEIGHT);
        }
        // Step 111: on success, the handler loads slideVideoPath into the player.
        encodeVideo(command, 111);
    }

    private void openMusicPicker() {
        // Request code 3 is matched in onActivityResult.
        startActivityForResult(new Intent(this, MusicActivity.class), 3);
    }

    // process effects list filter
    private void setupEffectList() {
        // The list fills the height left under the square video and both bars, minus
        // recyclerMargin. For example, with height 2000 px, width 1000 px and density 1, the
        // margin is 445 and the list is 2000 - (110 + 445 + 1000) = 445 px.
        int myVideoHeight = AdConfig.screenHeight - (dpToPx(50) + dpToPx(60) + recyclerMargin + AdConfig.screenWidth);
        RecyclerView mRecycler = findViewById(R.id.recycler_filter_video);
        mRecycler.getLayoutParams().height = myVideoHeight;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(VideoMakerActivity.this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Passes true here and false in setupFrameList; otherwise both lists are built the same
        // way.
        FilterAdapter mAdapter = new FilterAdapter(this,
                effectFilters, myVideoHeight, true);
        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.setItemAnimator(new DefaultItemAnimator());
        mRecycler.setAdapter(mAdapter);
    }

    // process frames list filter
    private void setupFrameList() {
        // With one filter or none, no adapter is set; showFramePanel then shows checkDataView, and
        // tapping it reloads.
        if (frameFilters.size() > 1) {
            checkDataView.setVisibility(View.GONE);
            int myVideoHeight = AdConfig.screenHeight - (dpToPx(50) + dpToPx(60) + recyclerMargin + AdConfig.screenWidth);
            RecyclerView mRecycler = findViewById(R.id.recycler_frame_video);
            mRecycler.getLayoutParams().height = myVideoHeight;
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(VideoMakerActivity.this);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            FilterAdapter mAdapter = new FilterAdapter(this,
                    frameFilters, myVideoHeight, false);
            mRecycler.setLayoutManager(mLayoutManager);
            mRecycler.setItemAnimator(new DefaultItemAnimator());
            mRecycler.setAdapter(mAdapter);
        }
    }

    private void initMusicViews() {
        findViewById(R.id.rlAddMusic).setOnClickListener(this);
        musicChangeButton = findViewById(R.id.btnMusicChange);
        deleteMusicButton = findViewById(R.id.btnDeleteMusic);
        deleteMusicButton.setOnClickListener(this);
        // The delete button stays hidden until a song is set.
        if (!hasMusic) {
            deleteMusicButton.setVisibility(View.GONE);
        }
        musicChangeButton.setOnClickListener(this);

        songNameText = findViewById(R.id.txt_playesongname);
        artistNameText = findViewById(R.id.txt_songartistname);
        musicAlbumArt = findViewById(R.id.img_bottom_slideone);
    }

    private void initVideoPlayer() {
        videoPlayer = findViewById(R.id.videoView);
        videoPlayer.setAutoPlay(true);
    }

    private void initTabs() {
        TabLayout toolsMenu = findViewById(R.id.tabsToolsMenu);
        // Without the tab layout, no tabs or listener exist, so no panel is ever shown.
        if (toolsMenu != null) {
            toolsMenu.setTabTextColors(
                    ContextCompat.getColor(this, R.color.textColorPrimary),
                    ContextCompat.getColor(this, R.color.textColorPrimary));
            toolsMenu.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorAccent));
            TabLayout.Tab tab1 = toolsMenu.newTab();
            tab1.setText("Theme");
            tab1.setIcon(R.drawable.ic_palette);
            toolsMenu.addTab(tab1);
            TabLayout.Tab tab2 = toolsMenu.newTab();
            tab2.setText("Music");
            tab2.setIcon(R.drawable.ic_texture);
            toolsMenu.addTab(tab2);
            TabLayout.Tab tab3 = toolsMenu.newTab();
            tab3.setText("Effect");
            tab3.setIcon(R.drawable.ic_invert_colors);
            toolsMenu.addTab(tab3);

            // listen to tab selected
            toolsMenu.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                // Tapping the current tab again brings its panel back to the front.
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    showSelectedPanel();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectedTab = tab.getPosition();
                    showSelectedPanel();
                }
            });
        }
    }

    private void initVideoLayout() {
        RelativeLayout videoViewLayout = findViewById(R.id.rlVideoView);
        // The video area is square, as tall as the screen is wide.
        videoViewLayout.getLayoutParams().height = AdConfig.screenWidth;
        initVideoPlayer();
        // Starts the first encode, so the player must already be found.
        buildSlideshow();
    }

    private void initViews() {
        frameAppBar = findViewById(R.id.appBarFrame);
        musicLayout = findViewById(R.id.llVideoMusic);
        effectAppBar = findViewById(R.id.appBarEffect);
        // Looked up before the filter lists load, since setupFrameList hides it.
        checkDataView = findViewById(R.id.tvCheckData);
        checkDataView.setOnClickListener(this);

        // init menu (tabs menu)
        initTabs();
        initMusicViews();
        loadFrameFilters();
        loadEffectFilters();
        // Comes after the panels are set up, because it starts the slideshow encode.
        initVideoLayout();

        exitDialog = new ConfirmDialog(this);

        loadBanner(R.id.admobBanner, Constants.ADMOB_BANNER_ID, AdSize.SMART_BANNER);
        afterInit();
        completeInit();
    }

    private void loadEffectFilters() {
        effectFilters.clear();
        // Theme category 1 supplies the effect resources; the new list replaces the field, and the
        // adapter is rebuilt with it.
        effectFilters = ThemeResources.asIntegerList(ThemeResources.getThemeCategories().get(1).getResourceIds());
        setupEffectList();
    }

    private void loadFrameFilters() {
        frameFilters.clear();
        // Theme category 0 supplies the frame resources.
        frameFilters = ThemeResources.asIntegerList(ThemeResources.getThemeCategories().get(0).getResourceIds());
        setupFrameList();
    }

    private void showNameDialog() {
        StyledDialog.Builder mNameDialog = new StyledDialog.Builder(this);
        mNameDialog.title(R.string.type_name_video);
        mNameDialog.inputRange(0, 30, R.color.colorAccent);
        mNameDialog.negativeText(R.string.cancel);
        mNameDialog.input(getString(R.string.app_name), null, new StyledDialog.InputCallback() {
            @Override
            public void onInput(StyledDialog dialog, CharSequence input) {
                // An empty name becomes the app name without spaces plus the current time in ms.
                // Spaces are stripped from typed names, so "My Trip" saves as MyTrip.mp4.
                if (input.length() == 0) {
                    videoName = getString(R.string.app_name).replace(" ", "") + System.currentTimeMillis();
                } else {
                    videoName = input.toString().replace(" ", "");
                }
                File destVideo = new File(AppDirs.getOutputDir() + "/" + videoName + ".mp4");
                // An existing file is not overwritten: the user is told and asked again, as often
                // as needed.
                if (destVideo.exists()) {
                    showMessage(getString(R.string.type_name_exited));

                    showNameDialog();
                } else {
                    exportVideo();
                }
            }
        });
        mNameDialog.onNegative(new StyledDialog.ButtonCallback() {
            @Override
            public void onClick(StyledDialog dialog, DialogButton which) {
                dialog.dismiss();
            }
        });
        mNameDialog.show();
    }

    private void showEffectPanel() {
        // One filter or none shows checkDataView instead, and tapping it reloads both lists.
        if (effectFilters.size() > 1) {
            checkDataView.setVisibility(View.GONE);
            effectAppBar.setVisibility(View.VISIBLE);
            effectAppBar.bringToFront();
        } else {
            checkDataView.setVisibility(View.VISIBLE);
            checkDataView.bringToFront();
        }
    }

    private void showFramePanel() {
        if (frameFilters.size() > 1) {
            checkDataView.setVisibility(View.GONE);
            frameAppBar.setVisibility(View.VISIBLE);
            frameAppBar.bringToFront();
        } else {
            checkDataView.setVisibility(View.VISIBLE);
            checkDataView.bringToFront();
        }
    }

    private void showMusicPanel() {
        musicLayout.setVisibility(View.VISIBLE);
        musicLayout.bringToFront();
    }

    // join the listed song files into one merged audio file
    private void joinSongs(ArrayList<String> globalSongList, String extension) {
        // Writes one line, file '<path>', per entry (the FFmpeg concat list format), then runs
        // step 110 to join them into mergedAudioPath. The merged file keeps the extension of the
        // song's file name.
        String listFile = AppDirs.getTempDir() + "/" + Constants.FILE_INPUT_LIST;
        mergedAudioPath = AppDirs.getTempDir() + "/.merge_audio_file." + AppDirs.getExtension(extension);
        // The old list and joined audio are removed first, so output from an earlier song is not
        // left in place.
        AppDirs.deleteFile(listFile);
        AppDirs.deleteFile(mergedAudioPath);
        PrintWriter out = null;
        try {
            out = new PrintWriter(listFile);
            for (int i = 0; i < globalSongList.size(); i++) {
                out.write("file '" + globalSongList.get(i) + "'");
                out.println();
            }
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.close();
            }
        }
        String audioCommand = VideoEncoder.buildConcatAudioCommand(listFile, mergedAudioPath);
        encodeVideo(audioCommand, 110);
    }

    private void openPreview(final String path) {
        // proceed decides when onProceed runs; only then is the video marked saved and the preview
        // started with the path.
        proceed(new BaseActivity.PreviewCallback() {
            @Override
            public void onProceed() {
                videoSaved = true;
                Intent startPreview = new Intent(VideoMakerActivity.this, PreviewVideoActivity.class);
                startPreview.putExtra(Constants.EXTRA_PATH, path);
                startActivity(startPreview);
            }
        });
    }

    private void setVideoSource(String path) {
        // A null path, meaning that file is not made yet, is ignored; the player is reset before
        // taking the new source.
        if (path != null) {
            videoPlayer.reset();
            videoPlayer.setSource(Uri.fromFile(new File(path)));
            videoPlayer.prepare();
        }
    }

    public void setMusic(MusicItem item) {
        if (item != null) {
            // Album art comes from the media store's albumart URI for the song id; Glide shows the
            // default art if loading fails.
            String albumIdUri = "content://media/external/audio/media/" +
                    item.getId() + "/albumart";
            Glide.with(this)
                    .load(albumIdUri)
                    .error(R.mipmap.bg_default_album_art)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(musicAlbumArt);

            songNameText.setText(item.getTitle());
            artistNameText.setText(item.getArtist());
            // With a song set, the delete button shows and the change button hides.
            deleteMusicButton.setVisibility(View.VISIBLE);
            musicChangeButton.setVisibility(View.GONE);
            // The video has this song only once step 112 has merged it.
            hasMusic = false;
        } else {
            Glide.with(this)
                    .load(R.mipmap.bg_default_album_art)
                    .error(R.mipmap.bg_default_album_art)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(musicAlbumArt);

            // Clearing shows the default art and empty texts; callers switch the buttons
            // themselves.
            songNameText.setText("");
            artistNameText.setText("");
            hasMusic = false;
        }
    }

    public void encodeVideo(String command, int what) {
        // The progress stays up until EncodeExecuteCallback hides it on completion; the step code
        // travels in the callback and picks the next step.
        showProgress("Encoding video");
        EncodeExecuteCallback callback = new EncodeExecuteCallback(this, what);
        executeAsync(callback, command);
    }

    @Override
    public void onSaveClick() {
        showNameDialog();
    }

    public void mergeAudioIntoVideo(String videoPath) {
        // The previous merged video is deleted before its path is reused.
        AppDirs.deleteFile(tempVideoAudioPath);
        tempVideoAudioPath = AppDirs.getTempDir() + "/" + ".temp_video_audio.mp4";
        // quote a path that contains spaces
        if (selectedMusic.getPath().contains(" ")) {
            selectedMusic.setPath("\"" + selectedMusic.getPath() + "\"");
        }
        // Step 112: on success, hasMusic becomes true and the player shows tempVideoAudioPath.
        String audioCommand = VideoEncoder.buildMergeAudioCommand(videoPath, selectedMusic.getPath(), tempVideoAudioPath);
        encodeVideo(audioCommand, 112);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    public void exportWithBorder(String videoPath) {
        // Kept in a field because step 113 previews this path.
        outputPath = AppDirs.getOutputDir() + "/" + videoName + ".mp4";
        String borderCommand = VideoEncoder.buildBorderCommand(videoPath, borderPath, outputPath);
        encodeVideo(borderCommand, 113);
    }

    public void applyBorder(String pngPath) {
        // null removes the border: transparent overlay, plain copy on export, and the player
        // reloads the current video.
        if (pngPath == null) {
            videoPlayer.setBorder(android.R.color.transparent);
            borderEnabled = false;
            setVideoSource(hasMusic ? tempVideoAudioPath : slideVideoPath);
            return;
        }
        borderEnabled = true;
        borderPath = pngPath;
        // The PNG is shown over the player; export applies it through buildBorderCommand.
        Bitmap bitmap = BitmapLoader.loadBitmap(pngPath);
        videoPlayer.setBorder(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results carrying data are handled; super runs in every case.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    // The song comes from the MusicPlayer singleton, not from the intent.
                    selectedMusic = MusicPlayer.getInstance().getSelectedMusic();
                    if (selectedMusic != null) {
                        setMusic(selectedMusic);
                        // Compared in the same unit as videoDuration.
                        long audioDuration = Long.parseLong(selectedMusic.getDuration());
                        // A song shorter than the video is repeated. For a 10500 video and a 4000
                        // song, 10500 / 4000 = 2, the loop adds 3 copies (12000), and the joined
                        // file goes through step 110 and then 112. A long enough song is merged
                        // directly.
                        if (audioDuration < videoDuration) {
                            ArrayList<String> inputMusics = new ArrayList<>();
                            int size = (int) (videoDuration / audioDuration);
                            for (int i = 0; i <= size; i++) {
                                inputMusics.add(selectedMusic.getPath());
                            }
                            joinSongs(inputMusics, selectedMusic.getFileName());
                        } else {
                            mergeAudioIntoVideo(slideVideoPath);
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // onNo releases the player and leaves; onSave leaves if the video was already saved,
        // otherwise it asks for a name.
        ConfirmListener confirmListener = new ConfirmListener() {
            @Override
            public void onNo() {
                if (videoPlayer != null) {
                    videoPlayer.release();
                }
                finish();
            }

            @Override
            public void onSave() {
                if (videoSaved) {
                    if (videoPlayer != null) {
                        videoPlayer.release();
                    }
                    finish();
                } else {
                    showNameDialog();
                }
            }
        };
        // Exit mode tells the dialog whether a saved video exists.
        if (videoSaved) {
            exitDialog.setExitMode(true);
        } else {
            exitDialog.setExitMode(false);
        }
        exitDialog.setListener(confirmListener);
        exitDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMusicChange:
            case R.id.rlAddMusic:
                openMusicPicker();
                break;

            case R.id.btnDeleteMusic:
                // Removing music restores the buttons and shows the image-only slideshow.
                deleteMusicButton.setVisibility(View.GONE);
                musicChangeButton.setVisibility(View.VISIBLE);
                setMusic(null);
                setVideoSource(slideVideoPath);
                hasMusic = false;
                break;


            case R.id.tvCheckData:
                // Retries both filter lists after checkDataView reported too few.
                loadEffectFilters();
                loadFrameFilters();
                break;
        }
    }

    // enum tabs frame
    private enum MenuTab {
        /**
         * Values equal the tab positions set in initTabs.
         */
        FRAME(0), MUSIC(1), EFFECT(2);

        public int value;

        MenuTab(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen size is read first, because recyclerMargin and the view sizes depend on it.
        AdConfig.readScreenSize(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_maker);
        ToolbarView myToolbar = findViewById(R.id.mMainToolbar);
        myToolbar.setSaveListener(this);
        myToolbar.setBackListener(this);
        myToolbar.setTitle(getString(R.string.video_maker_name));
        myToolbar.setSaveText(getString(R.string.strSave));

        // Computed before initViews, which sizes both filter lists with it.
        recyclerMargin = (AdConfig.screenHeight - (AdConfig.screenWidth + dpToPx(50) + dpToPx(60))) / 2;
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                // The position is saved only while playing; otherwise the last saved value stays.
                playbackPosition = videoPlayer.getCurrentPosition();
                videoPlayer.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        beforeResume();
        super.onResume();
        if (videoPlayer != null) {
            // Resumes from the saved position, which is 0 on the first resume, and starts
            // playback.
            videoPlayer.seekTo(playbackPosition);
            videoPlayer.start();
        }
    }

}
