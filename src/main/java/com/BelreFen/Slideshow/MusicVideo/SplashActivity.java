/*
 * Shows a splash screen, loads the ad list, then opens MenuActivity. With a network, LoadAdsTask
 * fetches ad JSON in the background, caches the raw text in PrefsManager and parses it. A
 * non-empty result goes to MyApplication. With no network, or a null or empty result, the cached
 * JSON is parsed instead. Every path ends in openMenuDelayed, which starts the menu one second
 * later and finishes the splash.
 */
package com.BelreFen.Slideshow.MusicVideo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity;

import app.ads.AdConfig;
import app.ads.PrefsManager;
import app.ads.model.Ad;
import core.common.ads.data.AdsJsonParser;
import core.common.ads.data.JsonFetcher;
import core.common.ads.net.NetworkUtils;

import com.moviemaker.mylibs.progressview.GeometricProgressView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Starts as an empty list and is written by both the background task and the UI thread.
     */
    private List<Ad> ads = new ArrayList<>();
    private MyApplication app;
    private PrefsManager prefs;
    /**
     * Preference key under which the last fetched ad JSON is stored.
     */
    private String adsCacheKey = "data_AdsApp";

    /**
     * Returns null when the stored text is not valid JSON.
     */
    private List<Ad> parseAds(String json) {
        try {
            return AdsJsonParser.parse(new JSONObject(json));
        } catch (JSONException e) {
            Log.e(TAG, "JSONException jsonObjectToObjectAds");
            return null;
        }
    }

    /**
     * An empty stored string means nothing was ever cached, so the ad list is left unset. The menu
     * is still opened.
     */
    private void loadCachedAds() {
        String dataAds = prefs.getString(adsCacheKey, "");
        if (dataAds.length() != 0) {
            ads = parseAds(dataAds);
            app.setAdList(ads);
        }
        openMenuDelayed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AdConfig.readScreenSize(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        app = (MyApplication) getApplicationContext();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        this.setFullScreen(true);


        GeometricProgressView progressView = (GeometricProgressView) findViewById(R.id.progressView1);
        progressView.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        progressView.setNumberOfAngles(3);

        ImageView img_logo = (ImageView) findViewById(R.id.imgLogo);
        ViewGroup.LayoutParams layoutParams = img_logo.getLayoutParams();
        // The logo takes half the screen width, for example 540 px on a 1080 px screen.
        layoutParams.width = AdConfig.screenWidth / 2;


        int number = AdConfig.randomInt(1, 2);
        // A result of 1 gives a triangle spinner and any other value gives a kite.
        progressView.setType(number == 1 ? GeometricProgressView.Type.TRIANGLE : GeometricProgressView.Type.KITE);

        // Must be created before the task or loadCachedAds runs, because both read or write prefs.
        prefs = new PrefsManager(SplashActivity.this);

        if (NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
            new LoadAdsTask(SplashActivity.this).execute(AdConfig.adApiUrl);
        } else {
            loadCachedAds();
        }


    }

    /**
     * Fetches and parses the ads off the UI thread. It holds the activity through a WeakReference
     * that onPostExecute checks.
     */
    private class LoadAdsTask extends AsyncTask<String, Void, List<Ad>> {
        private final WeakReference<Activity> activityRef;
        Throwable error;

        private LoadAdsTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Returns null on any exception. Appending an empty string keeps the logged text non-null
         * when the exception has no message.
         */
        private JSONObject fetchAdsJson(String adsJsonUrl){
            JSONObject jsonObject = null;
            try {
                jsonObject  = JsonFetcher.fetch(adsJsonUrl);

            }catch (Exception e){
                Log.e(TAG,e.getMessage()+"");
            }
            return jsonObject;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Ad> doInBackground(String... strings) {
            try {

                JSONObject jsonObject = fetchAdsJson(strings[0]);
                if (jsonObject != null) {
                    // The raw JSON is cached before parsing, so it is stored even if parsing then
                    // throws.
                    prefs.putString(adsCacheKey, jsonObject.toString());
                    ads = AdsJsonParser.parse(jsonObject);
                } else {
                    Log.e(TAG, "doInBackground :jsonObject = null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the field rather than a local. If the fetch failed, this is whatever the
            // field held before, at first the empty list.
            return ads;
        }

        @Override
        protected void onPostExecute(List<Ad> result) {
            super.onPostExecute(result);
            final Activity activity = activityRef.get();
            // Stops if the activity is finishing, so no menu is started after the user has left.
            if (activity.isFinishing()) {
                return;
            }

            if (error != null && error instanceof IOException) {
                Log.e(TAG,"Lỗi Timeout");
                loadCachedAds();
                return;
            }
            if (error != null) {
                Log.e(TAG,"Lỗi Null erroe");
                loadCachedAds();
                return;
            }
            ads = result;
            if (ads != null) {
                // For example, when the fetch failed, the result is the initial empty list, so
                // size 0 leads to loadCachedAds.
                if (ads.size() != 0) {
                    app.setAdList(ads);
                    openMenuDelayed();

                } else {
                    Log.e(TAG,"Lỗi không có ads");
                    loadCachedAds();
                    return;
                }
            } else {
                Log.e(TAG,"Lỗi result = null");
                loadCachedAds();
                return;
            }

        }


    }

    /**
     * The no-argument Handler binds to the current thread's Looper, so it is created inside
     * runOnUiThread. finish removes the splash from the back stack, so Back does not return to it.
     */
    private void openMenuDelayed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, MenuActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            }
        });
    }

}
