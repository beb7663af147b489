/*
 * Base for the app's screens: toasts, a single progress dialog, a runner that works on a thread
 * and finishes on the main looper, banner and interstitial ads, store links and share intents. The
 * interstitial exists only after prepareAd(), called directly or through setupActivity(true), and
 * only then can proceed() or showInterstitialAd() show it. showProgress and hideProgress share one
 * progressDialog field, so this class has at most one progress dialog open at a time. Video
 * sharing goes through a FileProvider whose authority is the package name plus .fileprovider, and
 * the manifest must declare it.
 */
package com.BelreFen.Slideshow.MusicVideo.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.ads.AdConfig;
import app.ads.core.task.TaskCallback;

import com.BelreFen.Slideshow.MusicVideo.Constants;
import com.BelreFen.Slideshow.MusicVideo.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * Common screen behaviour: messages, progress, background tasks, banners and interstitials, store
 * and share intents.
 */
public class BaseActivity extends AppCompatActivity {

    public interface PreviewCallback {
        void onProceed();
    }

    /**
     * showProgress closes the old dialog before opening a new one, so at most one is open.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until prepareAd(); showInterstitialAd checks for that.
     */
    private InterstitialAd interstitialAd;

    public void setupActivity(boolean withBanner) {
        AdConfig.readScreenSize(this);
        if (withBanner) {
            prepareAd();
        }
    }

    public void setFullScreen(boolean full) {
        if (full) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The store app's page when one is installed, else the store's web page in a browser.
     */
    public void openPlayStore(String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.playStoreUrl + pkg));
        }
        startActivity(intent);
    }

    public void shareApp(String name, String pkg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        // The text is the name, a newline, then the store link made of AdConfig.playStoreUrl
        // followed by the package.
        intent.putExtra(Intent.EXTRA_TEXT, name + "\n" + AdConfig.playStoreUrl + pkg);
        startActivity(Intent.createChooser(intent, name));
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public boolean isPermissionGranted() {
        // Only checks the write-storage permission; it never asks for it.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void showProgress(String msg) {
        // Closes any earlier dialog first, so the field is never overwritten while a dialog is
        // still showing.
        hideProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        // Back cannot close it; only hideProgress can.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Nulled even when nothing was showing, so repeated hides are harmless and the next
        // showProgress starts fresh.
        progressDialog = null;
    }

    /**
     * The background part runs on its own thread; the finish is posted to the main thread after it.
     */
    public void runTask(final TaskCallback callback) {
        // Bound to the main looper, so the post below lands on the UI thread whichever thread
        // calls runTask.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An exception thrown here ends the thread before the post, so onPostExecute is
                // skipped.
                callback.doInBackground(false);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPostExecute();
                    }
                });
            }
        }).start();
    }

    public int dpToPx(float dp) {
        // e.g. 16 dp on a screen of density 2 gives 32 px; rounding picks the nearest whole pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }

    public void loadBanner(int containerId, String adUnitId, AdSize size) {
        ViewGroup container = findViewById(containerId);
        // A missing container is ignored, so screens without a banner slot can still call this.
        if (container != null) {
            AdView adView = new AdView(this);
            adView.setAdSize(size);
            adView.setAdUnitId(adUnitId);
            // Clearing the container first means repeated calls leave a single AdView.
            container.removeAllViews();
            container.addView(adView);
        }
    }

    public void prepareAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Constants.ADMOB_INTERSTITIAL_ID);
        interstitialAd.loadAd();
    }

    /**
     * Shows the interstitial when one has loaded; the callback goes on either way.
     */
    public void proceed(PreviewCallback callback) {
        // The ad is shown and the callback runs in the same call, so the next screen starts while
        // the ad is up.
        showInterstitialAd(0);
        callback.onProceed();
    }

    public void showInterstitialAd(int type) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void shareVideo(String path, String text, String url) {
        startActivity(Intent.createChooser(videoShareIntent(path, text, url), text));
    }

    /**
     * Shares to one app only; a missing app gives a message.
     */
    public void shareVideoTo(String path, String text, String url, String pkg) {
        Intent intent = videoShareIntent(path, text, url);
        // setPackage limits the intent to one app, so resolveActivity shows whether that app can
        // take a video share.
        intent.setPackage(pkg);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            showMessage(pkg + " is not installed");
        }
    }

    private Intent videoShareIntent(String path, String text, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)));
        // Lets the receiving app read the content URI without needing a storage permission of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
        return intent;
    }

    public void scanMediaFile(String path) {
        // Registers the file with the media store so galleries can find it; with a null MIME type
        // the scanner works out the type, and with a null callback nothing is reported back.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
    }

    public void logScreenName(String name) {
        Log.d("Screen", name);
    }
}
