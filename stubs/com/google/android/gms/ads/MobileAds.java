/*
 * Starts no SDK here, unlike the real initializer.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads entry point: ads are not rebuilt here, so nothing starts.
 */
public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
