package com.ixronex.xiandan.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtils {
    /**
     * Longest side of a share thumbnail, in dip.
     */
    private static final int THUMB_SIZE_DIP = 50;

    /**
     * Blurs with two rounds of a horizontal and a vertical box blur of the given radius, which comes
     * close to a gaussian blur. The input is blurred in place only when canReuseInBitmap is true and
     * it is mutable; otherwise a new bitmap is returned. Returns null for a radius below 1 or when
     * memory runs out.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            return null;
        }
        Bitmap bitmap;
        try {
            if (canReuseInBitmap && sentBitmap.isMutable()) {
                bitmap = sentBitmap;
            } else {
                bitmap = Bitmap.createBitmap(sentBitmap.getWidth(), sentBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
            }
            int w = sentBitmap.getWidth();
            int h = sentBitmap.getHeight();
            int[] pixels = new int[w * h];
            int[] temp = new int[w * h];
            sentBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < 2; i++) {
                boxBlur(pixels, temp, w, h, radius, true);
                boxBlur(temp, pixels, w, h, radius, false);
            }
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * One pass of a box blur along rows (horizontal) or columns, from src into dst. Edge pixels
     * are repeated past the border.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[start + clamp(i, length) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8)
                        | (sb / div);
                // Slide the window one pixel on.
                int out = src[start + clamp(i - radius, length) * step];
                int in = src[start + clamp(i + radius + 1, length) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    /**
     * Scales the bitmap down so its longest side fits a share thumbnail, keeping its aspect ratio.
     * A bitmap that already fits is returned as is. With recycle true the source is recycled
     * once a scaled copy has been made.
     */
    public static Bitmap scaleDownThumb(Bitmap bitmap, Context context, boolean recycle) {
        int maxSize = UIHelper.dipToPx(context, THUMB_SIZE_DIP);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        if (longest <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longest;
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
        if (recycle && thumb != bitmap) {
            bitmap.recycle();
        }
        return thumb;
    }
}
