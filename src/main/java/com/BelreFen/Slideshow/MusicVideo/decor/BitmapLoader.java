/*
 * Static bitmap helpers: decode files as ARGB_8888, scale by width, factor or longest side, rotate
 * and flip through a Matrix, copy, and save to disk as PNG or JPEG. The scaling helpers keep each
 * side at least 1 pixel.
 */
package com.BelreFen.Slideshow.MusicVideo.decor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes, transforms and saves bitmaps.
 */
public class BitmapLoader {
    private static final String TAG = BitmapLoader.class.getSimpleName();

    /**
     * PNG for a ".png" path, JPEG otherwise.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        AppDirs.ensureFile(path);
        // The check ignores case, so "A.PNG" is saved as PNG too.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 95 affects JPEG only; PNG is lossless and ignores it.
            return bitmap.compress(format, 95, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap " + path, e);
            return false;
        }
    }

    /**
     * Scaled to the given width with its aspect kept; null when the file does not decode.
     */
    public static Bitmap decodeScaled(String path, int width) {
        Bitmap bitmap = loadBitmap(path);
        // The decoded bitmap comes back unscaled when decoding failed, the width is not positive,
        // or the width already matches.
        if (bitmap == null || width <= 0 || bitmap.getWidth() == width) {
            return bitmap;
        }
        // The height keeps the aspect ratio, e.g. 1000x750 scaled to width 400 gives 300; float
        // maths avoids integer truncation before rounding.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps alpha and full colour depth, at four bytes per pixel.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap downscale(Bitmap bitmap, int factor) {
        if (bitmap == null) {
            return null;
        }
        // Integer division, e.g. 1001x501 with factor 2 gives 500x250, and max(1, ...) keeps a
        // tiny bitmap from reaching 0; a factor of 0 throws ArithmeticException.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor),
                Math.max(1, bitmap.getHeight() / factor), true);
    }

    /**
     * Scaled so that its longer side is maxSide.
     */
    public static Bitmap fitToSize(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        // e.g. 4000x3000 with maxSide 1000 gives a scale of 0.25 and a result of 1000x750; a
        // smaller bitmap is scaled up the same way.
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return transform(bitmap, matrix);
    }

    public static Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A negative x scale mirrors across the vertical axis; createBitmap shifts the result back
        // into view, so no translate is needed.
        matrix.preScale(-1f, 1f);
        return transform(bitmap, matrix);
    }

    public static Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1f, -1f);
        return transform(bitmap, matrix);
    }

    private static Bitmap transform(Bitmap bitmap, Matrix matrix) {
        // With filter set to true, pixels are smoothed when the matrix rotates by an angle that is
        // not a multiple of 90.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap copyBitmap(Bitmap bitmap) {
        // Mutable so that callers can draw on the copy.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * A mutable ARGB_8888 copy; null stays null.
     */
    public static Bitmap prepareSticker(Bitmap bitmap) {
        return bitmap == null ? null : copyBitmap(bitmap);
    }
}
