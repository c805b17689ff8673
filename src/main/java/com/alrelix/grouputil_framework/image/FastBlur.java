package com.alrelix.grouputil_framework.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur run three times (close to a Gaussian blur), on a copy.
 */
public class FastBlur {

    /**
     * A blurred copy of {@code source}; null for a null source. A radius below 1 gives a plain
     * copy.
     */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        // Works on a mutable copy, so the source bitmap is never changed.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels.
        // After the loop, pixels holds the result.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box blur pass along rows (horizontal) or columns, from {@code in} to {@code out}.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            // Sums are held as long. Each one is at most (2 * radius + 1) * 255.
            long a = 0, r = 0, g = 0, b = 0;
            // Indices past either end are clamped, so edge pixels repeat. The first window holds
            // radius + 1 copies of pixel 0.
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, length), w, horizontal)];
                a += (p >>> 24) & 0xff;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            int window = 2 * radius + 1;
            for (int i = 0; i < length; i++) {
                // Writes the average for i, then slides the window by dropping i - radius and
                // adding i + radius + 1. The window for i + 1 is then i + 1 - radius to i + 1 +
                // radius.
                out[index(line, i, w, horizontal)] = (int) ((a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window));
                int leaving = in[index(line, clamp(i - radius, length), w, horizontal)];
                int entering = in[index(line, clamp(i + radius + 1, length), w, horizontal)];
                a += ((entering >>> 24) & 0xff) - ((leaving >>> 24) & 0xff);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Rows are w long, so walking down a column steps by w.
        return horizontal ? line * w + i : i * w + line;
    }
}
