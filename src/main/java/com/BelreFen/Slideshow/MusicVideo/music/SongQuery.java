/*
 * Loads music entries from the media store, filtered by album and title, and sorted by title.
 * querySongs starts a new thread for each call, builds the list with readSongs and posts the
 * result back to the main looper. The result goes to the static listener as it is set at delivery
 * time.
 */
package com.BelreFen.Slideshow.MusicVideo.music;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the songs of the media store on a worker thread and hands them to the listener on the
 * main thread. The listener is static, so each screen that loads songs replaces the previous one.
 */
public class SongQuery {

    public enum SongSource { All }

    public interface SongQueryListener {
        void onSongsLoaded(ArrayList<MusicItem> list);
    }

    private static SongQuery instance;
    /**
     * Shared by every caller, so a result goes to whoever set the listener last, even if a
     * different caller started the query.
     */
    private static SongQueryListener listener;

    public static SongQuery getInstance() {
        if (instance == null) {
            instance = new SongQuery();
        }
        return instance;
    }

    public static void setListener(SongQueryListener songQueryListener) {
        listener = songQueryListener;
    }

    /**
     * albumId -1 means every album; an empty filter matches every title.
     */
    public void querySongs(final Context context, final long albumId, SongSource source, final String filter) {
        // The worker thread keeps only the application context, not the caller's context.
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                // Each call uses its own thread, so when calls overlap their results arrive in the
                // order the queries finish, not the order they were started.
                final ArrayList<MusicItem> list = readSongs(appContext, albumId, filter);
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onSongsLoaded(list);
                        }
                    }
                });
            }
        }).start();
    }

    private ArrayList<MusicItem> readSongs(Context context, long albumId, String filter) {
        ArrayList<MusicItem> list = new ArrayList<>();
        // For example, albumId 5 and filter "love" give the selection "is_music != 0 AND album_id
        // = ? AND title LIKE ?" with the arguments "5" and "%love%". The values are passed as
        // bound arguments rather than placed in the SQL text, but % and _ typed in the filter
        // still act as LIKE wildcards.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        ArrayList<String> args = new ArrayList<>();
        if (albumId != -1) {
            selection += " AND " + MediaStore.Audio.Media.ALBUM_ID + " = ?";
            args.add(String.valueOf(albumId));
        }
        if (filter != null && !filter.isEmpty()) {
            selection += " AND " + MediaStore.Audio.Media.TITLE + " LIKE ?";
            args.add("%" + filter + "%");
        }
        // The column order here fixes the indices 0 to 4 read from the cursor below.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection, args.toArray(new String[0]), MediaStore.Audio.Media.TITLE + " ASC");
        // When the resolver returns no cursor, the caller gets an empty list instead of an error.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(new MusicItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            // The cursor is closed in finally, even if building an item throws.
            cursor.close();
        }
        return list;
    }

    /**
     * Formats milliseconds as minutes and two-digit seconds, for example 125000 as "2:05".
     */
    public static String formatDuration(long ms) {
        // Integer division drops the milliseconds, so 59999 gives 59 seconds and "0:59".
        long seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
