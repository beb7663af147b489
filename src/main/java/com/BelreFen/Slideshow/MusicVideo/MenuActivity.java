/*
 * Runs the home menu. On create it asks for storage write permission and, once that is granted or
 * not needed, creates the app folders on a background thread. Each feature button opens its screen
 * only when permission is held and otherwise re-runs the permission check; the cutter and merge
 * buttons share one picker screen, told apart by a boolean extra. The menu also shows a banner
 * and, when the application holds a suitable promo ad, that ad's image linking to its store page.
 * Back asks for confirmation before finishing.
 */
package com.BelreFen.Slideshow.MusicVideo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import app.ads.AdConfig;
import app.ads.model.Ad;
import app.dialogs.DialogButton;
import app.dialogs.StyledDialog;

import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity;
import com.BelreFen.Slideshow.MusicVideo.decor.AppDirs;
import com.BelreFen.Slideshow.MusicVideo.dialog.ConfirmDialog;
import com.BelreFen.Slideshow.MusicVideo.dialog.ConfirmListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;

import java.util.List;

public class MenuActivity extends BaseActivity implements View.OnClickListener {

    private ConfirmDialog exitDialog;
    /**
     * Holds the first active ad from another package, found in setupViews. It stays null when no
     * ad qualifies, which hides the promo area.
     */
    private Ad promoAd = null;

    private void openPhotoVideo() {

        // Without permission the user is asked again instead of the screen opening, so a second
        // tap is needed after granting.
        if (isPermissionGranted()) {
            Intent intent = new Intent(MenuActivity.this, PickImageActivity.class);
            startActivity(intent);
        } else {
            checkStoragePermission();
        }
    }

    private void openStudioVideo() {
        if (isPermissionGranted()) {
            Intent intent = new Intent(MenuActivity.this, StudioVideoActivity.class);
            startActivity(intent);
        } else {
            checkStoragePermission();
        }
    }

    /**
     * isMerge is true from the merge button, false from the cutter button.
     */
    private void openSelectMyVideo(boolean isMerge) {
        if (isPermissionGranted()) {
            Intent intent = new Intent(MenuActivity.this, SelectMyVideoActivity.class);
            // The picker reads this flag to act as merge (true) or cutter (false).
            intent.putExtra(Constants.MERGE_ACTIVITY_KEY, isMerge);
            startActivity(intent);
            return;
        }

        checkStoragePermission();
    }


    private void createFolders() {
        // Folder creation runs off the UI thread so disk work cannot stall the menu; nothing here
        // waits for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppDirs.createFolders();
            }
        }).start();
    }

    private void setupViews() {
        ((LinearLayout) findViewById(R.id.btnPhotoVideo)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnVideoCutter)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnVideoMerge)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnMyVideo)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.btnAbout)).setOnClickListener(this);

        RelativeLayout layoutAds = findViewById(R.id.my_ads);
        ViewGroup.LayoutParams layoutAdsParams = layoutAds.getLayoutParams();
        // Keeps a 1024:500 shape based on the screen width: a 1080 px wide screen gives
        // 1080*500/1024 = 527 px. If AdConfig.readScreenSize has not run, screenWidth is 0 and so
        // is the height.
        layoutAdsParams.height = AdConfig.screenWidth * 500 / 1024;

        final ImageView adImage = findViewById(R.id.imgAds);
        List<Ad> adList = ((MyApplication) getApplicationContext()).getAdList();
        // Picks the first ad that is active and not for this app, so the menu never promotes
        // itself. An empty list leaves promoAd null.
        if(adList.size() > 0){
            for (int i = 0; i < adList.size(); i++) {
                Ad tempAd = adList.get(i);
                if (!tempAd.getPackageName().equals(getPackageName()) && tempAd.isActive()) {
                    promoAd = tempAd;
                    break;
                }
            }
        }
        View includeMain = findViewById(R.id.includeMain);
        if (promoAd != null) {
            // The image address is the base path plus the ad's image name; a half-size thumbnail
            // shows first, and all variants are disk cached.
            RequestBuilder<Drawable> adRequest = Glide.with(this).load(AdConfig.adImageBaseUrl + this.promoAd.getImage());
            adRequest.thumbnail(0.5f);
            adRequest.diskCacheStrategy(DiskCacheStrategy.ALL).into(adImage);
            adImage.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // Reads promoAd at click time; it was set before this listener was attached
                    // and is not changed afterwards.
                    MenuActivity.this.openPlayStore(MenuActivity.this.promoAd.getPackageName());
                }
            });
        } else {
            includeMain.setVisibility(View.GONE);
        }
        // The exit dialog is built once here and reused on every back press.
        exitDialog = new ConfirmDialog(this);
        exitDialog.setExitMode(true);

        loadBanner(R.id.admobBanner, Constants.ADMOB_BANNER_ID, AdSize.SMART_BANNER);
    }

    @Override
    public void onBackPressed() {
        // Only a confirm finishes the activity. The no callback is empty, so declining leaves the
        // menu open.
        ConfirmListener confirmListener = new ConfirmListener() {
            @Override
            public void onNo() {
            }

            @Override
            public void onSave() {
                MenuActivity.this.finish();
            }
        };

        exitDialog.setListener(confirmListener);
        exitDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAbout:
                startActivity(new Intent(MenuActivity.this, AboutActivity.class));
                break;
            case R.id.btnMyVideo:
                openStudioVideo();
                break;
            case R.id.btnPhotoVideo:
                openPhotoVideo();
                break;
            case R.id.btnVideoCutter:
                openSelectMyVideo(false);
                break;
            case R.id.btnVideoMerge:
                openSelectMyVideo(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        textView.setText(toolbar.getTitle());
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "font/menu.ttf"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        setupActivity(true);

        // Asks for storage access as soon as the menu opens, before any feature button is tapped.
        checkStoragePermission();

        setupViews();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 222 is the request code used by requestStoragePermission; results for any other code go
        // to the superclass.
        if (requestCode == 222) {
            // Success needs exactly one granted result, matching the single permission requested.
            // A denial only shows a toast, and the folders are not created.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createFolders();
            } else {
                showToast(R.string.request_permission_storage);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void checkStoragePermission() {
        // Before API 23, storage permission is granted at install, so the folders are created at
        // once; on newer versions they wait for a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        } else {
            createFolders();
        }
    }

    public void requestStoragePermission() {
        // When the system says a rationale should be shown, a dialog explains the need first. Only
        // its positive button makes the request; cancel just dismisses the dialog without asking.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            StyledDialog.Builder dialogBuilder = new StyledDialog.Builder(this);

            dialogBuilder.title(R.string.storage);
            dialogBuilder.content(R.string.request_permission_storage);
            dialogBuilder.contentColorRes(R.color.colorAccent);
            dialogBuilder.cancelable(true);
            dialogBuilder.cancelOnTouchOutside(true);

            dialogBuilder.icon(Integer.valueOf(R.drawable.image));

            dialogBuilder.positiveText(R.string.ok);
            dialogBuilder.negativeText(R.string.cancel);
            dialogBuilder.onPositive(new StyledDialog.ButtonCallback() {
                public void onClick(StyledDialog dialog, DialogButton which) {
                    ActivityCompat.requestPermissions(MenuActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                }
            });
            dialogBuilder.onNegative(new StyledDialog.ButtonCallback() {
                public void onClick(StyledDialog dialog, DialogButton which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
        }
    }
}
