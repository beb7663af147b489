/*
 * Builds every app path from one root, the external storage directory plus the slideshow folder,
 * with each other folder appended to it, so moving the root moves all of them. Folder helpers
 * create, clear and empty these paths, and the copy helpers stream a file or an asset into a
 * destination after creating its parent folders.
 */
package com.BelreFen.Slideshow.MusicVideo.decor;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.BelreFen.Slideshow.MusicVideo.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders under external storage, and the file operations done on them.
 */
public class AppDirs {
    private static final String TAG = AppDirs.class.getSimpleName();

    public static String getMainDir() {
        // The folder constants are appended directly, so each must begin with a path separator.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.FOLDER_SLIDESHOW;
    }

    public static String getImageDir() {
        return getMainDir() + Constants.FOLDER_IMAGES;
    }

    public static String getTempImageDir() {
        return getMainDir() + Constants.FOLDER_IMAGES_TMP;
    }

    public static String getSecondaryDir() {
        return getMainDir() + Constants.FOLDER_FRAMES;
    }

    public static String getEffectsDir() {
        return getMainDir() + Constants.FOLDER_EFFECTS;
    }

    public static String getTempDir() {
        return getMainDir() + Constants.FOLDER_VIDEO_TMP;
    }

    public static String getOutputDir() {
        return getMainDir() + Constants.FOLDER_MY_VIDEOS;
    }

    public static void createFolders() {
        String[] dirs = {getMainDir(), getImageDir(), getTempImageDir(), getSecondaryDir(),
                getEffectsDir(), getTempDir(), getOutputDir()};
        for (String dir : dirs) {
            // mkdirs also creates missing parents and returns false for folders that already
            // exist; the result is ignored.
            new File(dir).mkdirs();
        }
    }

    /**
     * The folder exists and is empty afterwards.
     */
    public static void prepareDir(String dir) {
        // Clearing the contents first means files from an earlier run are gone before new ones are
        // written.
        deleteFolder(dir);
        new File(dir).mkdirs();
    }

    /**
     * Deletes the files in the folder; the folder itself stays.
     */
    public static void deleteFolder(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Recurses first so a subfolder is empty before its own delete, since
                    // File.delete fails on a non-empty folder.
                    deleteFolder(file.getAbsolutePath());
                }
                file.delete();
            }
        }
    }

    public static boolean deleteFile(String path) {
        // Returns false for a null path, a missing file or a failed delete.
        return path != null && new File(path).delete();
    }

    /**
     * Makes the parent folders of the path.
     */
    public static void ensureFile(String path) {
        // Creates only folders, never the file; a bare name with no parent folder does nothing.
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    public static boolean copyFile(String src, String dst) {
        try {
            return copy(new FileInputStream(src), dst);
        } catch (IOException e) {
            Log.e(TAG, "copyFile " + src, e);
            return false;
        }
    }

    public static boolean copyAsset(Context context, String assetPath, String destPath) {
        try {
            return copy(context.getAssets().open(assetPath), destPath);
        } catch (IOException e) {
            Log.e(TAG, "copyAsset " + assetPath, e);
            return false;
        }
    }

    private static boolean copy(InputStream in, String dst) throws IOException {
        ensureFile(dst);
        // Both streams are closed even on failure, including the one the caller passed in.
        try (InputStream is = in; OutputStream os = new FileOutputStream(dst)) {
            // Copies in 8 KB chunks; read returns -1 at the end, and write uses only the bytes
            // read, e.g. 100 for a last partial chunk.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        }
        // Reached only when no IOException was thrown; errors go to the callers' catch blocks,
        // which log them and return false.
        return true;
    }

    /**
     * "mp3" for "a.b.mp3"; "" when the name has no extension.
     */
    public static String getExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Uses the last dot, and a name ending in a dot gives an empty string.
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
