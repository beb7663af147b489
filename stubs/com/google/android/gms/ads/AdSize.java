/*
 * Has no width or height, unlike the Mobile Ads class.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads AdSize: ads are not rebuilt here, so a size is only a label.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
