package com.welvalix.ggame.util;

import android.graphics.Bitmap;

/**
 * Bitmap blur.
 */
public class BlurUtil {

    /**
     * Blurs the bitmap with the given radius (a horizontal then a vertical running-average pass).
     *
     * @param canReuseInBitmap true to blur the given bitmap itself, false to blur a copy
     * @return the blurred bitmap, or null when the radius is below 1 or the bitmap is unusable
     */
    public static Bitmap stackBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1 || sentBitmap == null) {
            return null;
        }
        // An immutable bitmap cannot be written, so it is copied even when reuse is allowed. A
        // copy is always ARGB_8888 and mutable.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The copy can come back null.
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // pix and tmp each take w*h ints, e.g. 4 MB each for 1000x1000.
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // The first pass blurs rows (step 1) into tmp; the second blurs columns (step w) from tmp
        // back into pix.
        blurPass(pix, tmp, w, h, radius, 1, w);
        blurPass(tmp, pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each line of `len` pixels (step `step`) over a window of 2*radius+1; `lines`
     * lines start `lineStep` apart.
     */
    private static void blurPass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0, count = 0;
            // The window is clipped at the edges, and count holds only the pixels inside. For
            // example, radius 2 at i=0 averages 3 pixels.
            for (int i = -radius; i <= radius; i++) {
                if (i >= 0 && i < len) {
                    int c = in[base + i * step];
                    // Alpha is read with >>> so the top byte stays unsigned.
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < len; i++) {
                // Integer division keeps each channel in 0..255.
                out[base + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                // Slides the window for i+1 by removing the pixel that leaves and adding the one
                // that enters.
                int outIdx = i - radius;
                if (outIdx >= 0) {
                    int c = in[base + outIdx * step];
                    a -= c >>> 24; r -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff;
                    count--;
                }
                int inIdx = i + radius + 1;
                if (inIdx < len) {
                    int c = in[base + inIdx * step];
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                    count++;
                }
            }
        }
    }
}
