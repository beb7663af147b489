/*
 * Reads and writes string values by key in one private SharedPreferences file, which every
 * instance opens through the application context.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string store over the app's SharedPreferences (the promo list is cached here).
 */
public class PrefsManager {
    private static final String PREFS_NAME = "ads_prefs";
    private final SharedPreferences prefs;

    public PrefsManager(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, so a read straight after sees the new value in
        // memory while the disk write may still be pending.
        prefs.edit().putString(key, value).apply();
    }
}
