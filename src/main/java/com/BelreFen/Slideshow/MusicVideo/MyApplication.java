/*
 * Keeps the ad list for the whole process so screens such as the menu can read it through the
 * application context. setAdList replaces the list reference and returns this for chaining.
 */
package com.BelreFen.Slideshow.MusicVideo;

import android.content.Context;
import android.media.AudioManager;

import androidx.multidex.MultiDexApplication;

import app.ads.model.Ad;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication {

    public Context appContext = null;
    private List<Ad> adList = new ArrayList<>();

    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };


    public MyApplication setAdList(List<Ad> list) {
        adList = list;
        return this;
    }

    public List<Ad> getAdList() {
        return adList;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // appContext is null until this runs.
        appContext = getApplicationContext();
    }
}
