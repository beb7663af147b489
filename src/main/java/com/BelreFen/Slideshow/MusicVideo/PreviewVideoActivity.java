/*
 * Plays the slideshow video whose path arrives in the launching intent, inside a square player
 * sized from the screen width. It offers share buttons that send that same path to specific apps
 * or to a general share, and it fills a promo slot with the first active ad for another app. The
 * playback position is saved in onPause and restored in onResume, and the player is released both
 * on back and on destroy.
 */
package com.BelreFen.Slideshow.MusicVideo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.AdConfig;
import app.ads.model.Ad;

import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity;
import com.BelreFen.Slideshow.MusicVideo.gallerynew.ui.ToolbarView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;
import com.libs.player.BetterVideoPlayer;

import java.io.File;
import java.util.List;

public class PreviewVideoActivity extends BaseActivity implements View.OnClickListener,
        ToolbarView.BackListener {



    private BetterVideoPlayer videoPlayer;
    /**
     * Set only when the player is paused while playing; a value of 0 means onResume leaves
     * playback to autoplay.
     */
    private int savedPosition;
    /**
     * Path from the intent; every share button does nothing while it is null.
     */
    private String savedPath;

    private void playVideo(String videoPath) {
        videoPlayer = (BetterVideoPlayer) findViewById(R.id.videoView);
        videoPlayer.setAutoPlay(true);
        videoPlayer.setSource(Uri.fromFile(new File(videoPath)));
    }

    /**
     * Picks the first active ad whose package is not this app's own, loads its image from the ad
     * base URL plus its image name, and opens that package's store page on click. If there is no
     * such ad, the whole promo block is hidden.
     */
    private void setupAds() {


        loadBanner(R.id.admobBanner, Constants.ADMOB_BANNER_ID, AdSize.SMART_BANNER);


        ImageView img = (ImageView) findViewById(R.id.imgAds);

        // The cast requires the application object to be MyApplication.
        List<Ad> adList = ((MyApplication) getApplicationContext()).getAdList();
        Ad notAdApp = null;
        if (adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {
                Ad ad = adList.get(i);
                if (!ad.getPackageName().equals(getPackageName())) {
                    if (ad.isActive()) {
                        notAdApp = ad;
                        break;
                    }
                }
            }
        }
        final View includeMain = findViewById(R.id.includeMain);

        if (notAdApp != null) {
            final String packageName = notAdApp.getPackageName();
            String imgUrl = AdConfig.adImageBaseUrl + notAdApp.getImage();
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(imgUrl);
            // The thumbnail request first shows a half-size version of the image while the full
            // one loads.
            requestBuilder.thumbnail(0.5f);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPlayStore(packageName);
                }
            });
        } else {
            includeMain.setVisibility(View.GONE);
        }




    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (videoPlayer != null) videoPlayer.release();
        finish();
    }

    @Override
    public void onClick(View view) {
        String path;
        String des;
        String url;
        String packageSocial;
        // The three platform buttons share the same path, description and store link and differ
        // only in the target package; "more" uses the general share instead.
        switch (view.getId()) {
            case R.id.btnShareFace:
                if (savedPath == null) return;
                path = savedPath;
                des = getString(R.string.app_name);
                url = AdConfig.playStoreUrl + getPackageName();
                packageSocial = Constants.PACKAGE_FACEBOOK;
                shareVideoTo(path, des, url, packageSocial);
                break;
            case R.id.btnShareInsta:
                if (savedPath == null) return;
                path = savedPath;
                des = getString(R.string.app_name);
                url = AdConfig.playStoreUrl + getPackageName();
                packageSocial = Constants.PACKAGE_INSTAGRAM;
                shareVideoTo(path, des, url, packageSocial);
                break;
            case R.id.btnShareYoutube:
                if (savedPath == null) return;
                path = savedPath;
                des = getString(R.string.app_name);
                url = AdConfig.playStoreUrl + getPackageName();
                packageSocial = Constants.PACKAGE_YOUTUBE;
                shareVideoTo(path, des, url, packageSocial);
                break;
            case R.id.btnShareMore:
                if (savedPath != null)
                    shareVideo(savedPath, getString(R.string.app_name), AdConfig.playStoreUrl + getPackageName());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen size is read before the layout is sized, because the player dimensions below
        // depend on it.
        AdConfig.readScreenSize(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_video);
        ToolbarView toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbar.setBackListener(this);
        toolbar.setTitle(getString(R.string.preview_activity_name));
        toolbar.applyPreviewMode();

        RelativeLayout rlVideo = (RelativeLayout) findViewById(R.id.rlPlayerVideo);
        // The division runs first, so a 1080 px wide screen gives 360 * 2 = 720 px, and a 1000 px
        // screen gives 333 * 2 = 666 px, for both sides.
        rlVideo.getLayoutParams().height = 2 * (AdConfig.screenWidth / 3);
        rlVideo.getLayoutParams().width = 2 * (AdConfig.screenWidth / 3);

        TextView txtPath = (TextView) this.findViewById(R.id.tvSavePath);
        txtPath.setText(getString(R.string.video_save_des) +
                Constants.FOLDER_SLIDESHOW + Constants.FOLDER_MY_VIDEOS + "/");
        Intent intent = getIntent();
        if (intent != null) {
            // The same path is used for playback, for the media scan and for later shares.
            savedPath = intent.getStringExtra(Constants.EXTRA_PATH);
            playVideo(savedPath);
            scanMediaFile(savedPath);
        }
        findViewById(R.id.btnShareFace).setOnClickListener(this);
        findViewById(R.id.btnShareInsta).setOnClickListener(this);
        findViewById(R.id.btnShareYoutube).setOnClickListener(this);
        findViewById(R.id.btnShareMore).setOnClickListener(this);

        setupAds();
        showInterstitialAd(1);


    }

    @Override
    protected void onDestroy() {
        // The player is released before the superclass teardown.
        if (videoPlayer != null) videoPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only while playing, so a video that was already paused keeps
        // whatever position was saved earlier.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            savedPosition = videoPlayer.getCurrentPosition();
            videoPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The seek and start run only if a positive position was saved, so the first resume does
        // not restart a video that autoplay is already handling.
        if (videoPlayer != null && savedPosition > 0) {
            videoPlayer.seekTo(savedPosition);
            videoPlayer.start();
        }

    }
}
