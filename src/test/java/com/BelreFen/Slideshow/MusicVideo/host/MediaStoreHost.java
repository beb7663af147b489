/*
 * Backs content-resolver calls in Robolectric tests with a media store. install makes images,
 * video and audio tables in a new in-memory database held in the static db, then registers
 * Provider for authority "media". Provider's queries and file opens read that database. The add
 * methods write rows directly and return the new _id; video and audio rows are also passed to
 * Media.registerMetadata under the content uri that id forms. install must run before any add or
 * query, since db is null until then, and each call drops the earlier rows.
 */
package com.BelreFen.Slideshow.MusicVideo.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The media store as the host keeps it: a provider for authority "media" over an in-memory SQLite database. */
public final class MediaStoreHost {
    /**
     * All three tables share these columns, so any projection works on each; with AUTOINCREMENT
     * the first row of a fresh table gets _id 1.
     */
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " title TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, duration INTEGER,"
            + " bucket_display_name TEXT, artist TEXT, album_id INTEGER, is_music INTEGER";
    private static SQLiteDatabase db;

    private MediaStoreHost() {
    }

    /** A fresh, empty store registered for authority "media"; call it in each test (or @Before). */
    public static void install() {
        // A null path gives an in-memory database, so nothing survives the next install.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (" + COLUMNS + ")");
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(Provider.class).create(info);
    }

    public static long addImage(File file, String bucketName) {
        ContentValues v = row(file);
        v.put("bucket_display_name", bucketName);
        return db.insert("images", null, v);
    }

    public static long addVideo(File file) {
        ContentValues v = row(file);
        // Duration goes in as probeDuration times 1000, rounded: 2.5 becomes 2500.
        v.put("duration", Math.round(Media.probeDuration(file) * 1000));
        // The bucket is the parent folder's name, so .../Camera/a.mp4 files under Camera; the file
        // needs a parent folder.
        v.put("bucket_display_name", file.getParentFile().getName());
        long id = db.insert("video", null, v);
        // The uri matches the external/video/media/id form that Provider answers.
        Media.registerMetadata(file, "content://media/external/video/media/" + id);
        return id;
    }

    public static long addAudio(File file, String title, String artist) {
        ContentValues v = row(file);
        v.put("title", title);
        v.put("artist", artist);
        v.put("album_id", 1);
        v.put("is_music", 1);
        v.put("duration", Math.round(Media.probeDuration(file) * 1000));
        long id = db.insert("audio", null, v);
        Media.registerMetadata(file, "content://media/external/audio/media/" + id);
        return id;
    }

    private static ContentValues row(File file) {
        ContentValues v = new ContentValues();
        String name = file.getName();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", name);
        // Only the last extension is cut: song.v2.mp3 gives song.v2; addAudio later replaces this
        // title.
        v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        // Date columns hold seconds but datetaken keeps milliseconds: 1500000 ms gives 1500 and
        // 1500000.
        v.put("date_added", file.lastModified() / 1000);
        v.put("date_modified", file.lastModified() / 1000);
        v.put("datetaken", file.lastModified());
        return v;
    }

    /** content://media/external/{images,video,audio}/media[/id]; anything else (e.g. .../albumart) gives null. */
    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> seg = uri.getPathSegments();
            if (seg.size() < 3 || !"media".equals(seg.get(2)) || seg.size() > 4
                    || !seg.get(1).matches("images|video|audio")) {
                return null;
            }
            if (seg.size() == 4) {
                if (!seg.get(3).matches("\\d+")) return null;
                // Parentheses keep an OR in the caller's selection from bypassing the id test, and
                // the id is bound last to match the final ?.
                selection = selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
                List<String> all = new ArrayList<>(args == null ? List.of() : Arrays.asList(args));
                all.add(seg.get(3));
                args = all.toArray(new String[0]);
            }
            return db.query(seg.get(1), projection, selection, args, null, null, sortOrder);
        }

        /** A row's file (its _data), read-only, for a uri with an id, as a phone's media store opens it. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Only an id uri is queried; a list uri, an unknown id or a missing row throws, and
            // mode is ignored.
            try (Cursor c = uri.getPathSegments().size() == 4 ? query(uri, new String[]{"_data"}, null, null, null) : null) {
                if (c == null || !c.moveToFirst()) throw new FileNotFoundException(uri.toString());
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes through the resolver change nothing; rows come only from the add methods.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
