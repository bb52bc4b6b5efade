package com.fennolix.feed.load;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Turns a feed thumbnail into a blurred, dimmed cover: cropped to the target size, blurred and
 * darkened by 40% black.
 */
public class BlurBgTransform extends BitmapTransformation {

    private static final String ID = "com.fennolix.feed.load.BlurBgTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = blur(pool, toTransform, outWidth, outHeight, 8, 4);
        new Canvas(result).drawColor(Color.argb(102, 0, 0, 0));
        return result;
    }

    /**
     * Crops source, centred, to outWidth/sampling x outHeight/sampling, box-blurs that small copy
     * twice with the given radius and scales it back up to outWidth x outHeight.
     */
    static Bitmap blur(BitmapPool pool, Bitmap source, int outWidth, int outHeight, int sampling, int radius) {
        int w = Math.max(1, outWidth / sampling);
        int h = Math.max(1, outHeight / sampling);
        Bitmap small = TransformationUtils.centerCrop(pool, source, w, h);
        int[] pixels = new int[w * h];
        int[] transposed = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        if (small != source) {
            pool.put(small);
        }
        for (int i = 0; i < 2; i++) {
            // Blurring the rows and writing them transposed twice blurs both directions.
            blurRows(pixels, transposed, w, h, radius);
            blurRows(transposed, pixels, h, w, radius);
        }
        Bitmap blurred = pool.get(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(blurred, null, new Rect(0, 0, outWidth, outHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        pool.put(blurred);
        return result;
    }

    /**
     * Averages each pixel of every row (w wide, h rows) with its neighbours up to radius away and
     * writes the rows of in as the columns of out.
     */
    private static void blurRows(int[] in, int[] out, int w, int h, int radius) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, x - radius); k <= Math.min(w - 1, x + radius); k++) {
                    int c = in[y * w + k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[x * h + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurBgTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
