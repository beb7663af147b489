package com.moviemaker.libs.blur;

import android.graphics.Bitmap;

/**
 * Stand-in for the outside blur library (not available here): the same call,
 * BlurUtil.blur(bitmap, radius, canReuse), does a real blur of the pixels, a box blur run along
 * the rows and then the columns, three times over, which comes close to a Gaussian.
 */
public class BlurUtil {

    /**
     * Blurs each channel (alpha too) over a (2 * radius + 1) wide window, edges clamped. With
     * canReuse and a mutable bitmap the pixels are written back into it; otherwise into a copy.
     * A radius below 1 leaves the pixels as they are. Null in, null out.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuse) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = canReuse && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (out == null || radius < 1) {
            return out;
        }
        int w = out.getWidth(), h = out.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxPass(pixels, temp, w, h, radius, true);
            boxPass(temp, pixels, w, h, radius, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * One running-sum pass along rows (horizontal) or columns, from src into dst.
     */
    private static void boxPass(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (int) (((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window));
                int in = src[start + clamp(i + radius + 1, length) * step];
                int outP = src[start + clamp(i - radius, length) * step];
                a += (in >>> 24) - (outP >>> 24);
                r += ((in >> 16) & 0xff) - ((outP >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((outP >> 8) & 0xff);
                b += (in & 0xff) - (outP & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
