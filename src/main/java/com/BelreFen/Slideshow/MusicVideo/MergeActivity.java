/*
 * Turns a list of videos from the launching intent into one new MP4. A boolean extra, defaulting
 * to merge, picks the mode: merge mode shows the clips in a horizontal strip, each one
 * previewable; cutter mode shows two seek bars over the first clip's length. Save builds one
 * ffmpeg command. For a merge it first writes a concat list of every clip path in list order; for
 * a cut it passes the two bar positions as start and end. encode() runs the command asynchronously
 * behind a blocking progress dialog, deletes the output on a non-zero return code, and otherwise
 * opens the preview screen after the interstitial step.
 */
package com.BelreFen.Slideshow.MusicVideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity;
import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity2;
import com.BelreFen.Slideshow.MusicVideo.decor.AppDirs;
import com.BelreFen.Slideshow.MusicVideo.decor.TimeFormatter;
import com.BelreFen.Slideshow.MusicVideo.decor.VideoEncoder;
import com.BelreFen.Slideshow.MusicVideo.gallerynew.ui.ToolbarView;
import com.BelreFen.Slideshow.MusicVideo.merge.MergeAdapter;
import com.BelreFen.Slideshow.MusicVideo.merge.MergeItem;
import com.BelreFen.Slideshow.MusicVideo.merge.SelectListener;
import com.BelreFen.Slideshow.MusicVideo.video.VideoItem;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.google.android.gms.ads.AdSize;
import com.libs.player.BetterVideoPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Merge mode joins the picked clips, in order, into one MP4. Cutter mode writes the part of the
 * one clip between the start and end bars. Either result goes to the output folder and opens in
 * the preview.
 */
public class MergeActivity extends BaseActivity2
        implements SelectListener, SeekBar.OnSeekBarChangeListener, ToolbarView.SaveListener, ToolbarView.BackListener {

    /**
     * Filled once in onCreate from the intent; the list order is the order in which the clips are
     * joined.
     */
    private final List<MergeItem> clips = new ArrayList<>();
    /**
     * Picks the layout: the bars and their labels are only looked up when this is false, and
     * adapter is only created when it is true.
     */
    private boolean mergeMode;
    private MergeAdapter adapter;
    private BetterVideoPlayer videoPlayer;
    private SeekBar startBar, endBar;
    private TextView startText, endText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_merge);

        // A missing extra means merge mode.
        mergeMode = getIntent().getBooleanExtra(Constants.MERGE_ACTIVITY_KEY, true);
        // A null list leaves clips empty, and then no clip is loaded into the player.
        ArrayList<VideoItem> videos = getIntent().getParcelableArrayListExtra(Constants.EXTRA_MERGE_PATH_LIST);
        if (videos != null) {
            for (VideoItem video : videos) {
                MergeItem item = new MergeItem();
                item.setPath(video.getPath());
                item.setDuration(video.getDuration());
                clips.add(item);
            }
        }

        ToolbarView toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setSaveListener(this);
        toolbar.setBackListener(this);
        toolbar.setTitle(getString(mergeMode ? R.string.select_videos_activity_name : R.string.select_video_activity_name));
        toolbar.setSaveText(getString(R.string.strSave));

        videoPlayer = findViewById(R.id.videoView);
        videoPlayer.setAutoPlay(true);

        RecyclerView recycler = findViewById(R.id.recycler_merge);
        View cutterLayout = findViewById(R.id.ll_cutter);
        if (mergeMode) {
            cutterLayout.setVisibility(View.GONE);
            recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            adapter = new MergeAdapter(this, clips, this);
            recycler.setAdapter(adapter);
        } else {
            recycler.setVisibility(View.GONE);
            int duration = clips.isEmpty() ? 0 : (int) clips.get(0).getDuration();
            startBar = findViewById(R.id.sb_start);
            endBar = findViewById(R.id.sb_end);
            startText = findViewById(R.id.tv_start);
            endText = findViewById(R.id.tv_end);
            startBar.setMax(duration);
            endBar.setMax(duration);
            // Both bars span 0 to the first clip's duration, and the end bar starts at the far
            // right, so the initial range is the whole clip.
            endBar.setProgress(duration);
            startBar.setOnSeekBarChangeListener(this);
            endBar.setOnSeekBarChangeListener(this);
            // Fills both labels before any bar moves, because onProgressChanged only fires on a
            // change.
            showRange();
        }
        if (!clips.isEmpty()) {
            // Loads the first clip so the player shows something at once; in merge mode this also
            // highlights it in the strip.
            select(0);
        }
        loadBanner(R.id.admobBanner, Constants.ADMOB_BANNER_ID, AdSize.SMART_BANNER);
        // afterInit loads the interstitial that proceed() may show after a save, and completeInit
        // then logs the screen name.
        afterInit();
        completeInit();
    }

    private void showRange() {
        startText.setText(TimeFormatter.formatMinuteSecondsTenths(startBar.getProgress()));
        endText.setText(TimeFormatter.formatMinuteSecondsTenths(endBar.getProgress()));
    }

    @Override
    public void select(int position) {
        // adapter is null in cutter mode, where there is no strip to highlight.
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
        // reset comes before setSource so the player drops the previous clip; since auto-play is
        // on, prepare then starts the new one.
        videoPlayer.reset();
        videoPlayer.setSource(Uri.fromFile(new File(clips.get(position).getPath())));
        videoPlayer.prepare();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both labels refresh on any change, even one made by code, but only a user drag moves the
        // player, to the dragged bar's position.
        showRange();
        if (fromUser) {
            videoPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onSaveClick() {
        // The current time in milliseconds keeps each save's file name distinct.
        String output = AppDirs.getOutputDir() + "/" + (mergeMode ? "Merge_" : "Cut_") + System.currentTimeMillis() + ".mp4";
        // Creates only the output folder; ffmpeg writes the file itself.
        AppDirs.ensureFile(output);
        String command;
        if (mergeMode) {
            // The concat list holds one line per clip in the form file '<path>'.
            String listFile = AppDirs.getTempDir() + "/" + Constants.FILE_INPUT_LIST;
            // The list file has a fixed name, so each merge overwrites the previous list.
            AppDirs.ensureFile(listFile);
            // PrintWriter truncates the list file and is closed by the try block before ffmpeg
            // reads it.
            try (PrintWriter out = new PrintWriter(listFile)) {
                for (MergeItem clip : clips) {
                    out.println("file '" + clip.getPath() + "'");
                }
            } catch (FileNotFoundException e) {
                // Nothing has run yet at this point, so a message is all that is needed.
                showMessage(getString(R.string.merge_failed));
                return;
            }
            command = VideoEncoder.buildMergeVideosCommand(listFile, output);
        } else {
            // Equal or reversed bars would give an empty or negative cut, so save stops with a
            // message; e.g. start 5000 with end 5000 is refused.
            if (endBar.getProgress() <= startBar.getProgress()) {
                showMessage(getString(R.string.merge_cut_empty_range));
                return;
            }
            // quote a path that contains spaces
            String input = clips.get(0).getPath();
            // Only the cut input is quoted here; the paths in the concat list are already wrapped
            // in single quotes.
            if (input.contains(" ")) {
                input = "\"" + input + "\"";
            }
            command = VideoEncoder.buildCutVideoCommand(input, startBar.getProgress(), endBar.getProgress(), output);
        }
        encode(command, output);
    }

    private void encode(String command, final String output) {
        // The progress dialog cannot be cancelled, so the screen stays blocked until the callback
        // hides it.
        showProgress(getString(R.string.str_create_complete));
        executeAsync(new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                hideProgress();
                // Any non-zero return code counts as failure, and the partial output is deleted so
                // no broken video is left in the output folder.
                if (returnCode != 0) {
                    AppDirs.deleteFile(output);
                    showMessage(getString(R.string.merge_failed));
                    return;
                }
                proceed(new BaseActivity.PreviewCallback() {
                    @Override
                    public void onProceed() {
                        Intent preview = new Intent(MergeActivity.this, PreviewVideoActivity.class);
                        // The preview screen gets the output path through this extra.
                        preview.putExtra(Constants.EXTRA_PATH, output);
                        startActivity(preview);
                    }
                });
            }
        }, command);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a playing player; a stopped one is left alone.
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources once the activity is destroyed.
        videoPlayer.release();
    }
}
