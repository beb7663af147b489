package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads interstitial: ads are not rebuilt here, so none ever loads and
 * callers go straight on.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void loadAd() {
    }

    /**
     * Always false; a real loaded interstitial reports true.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
