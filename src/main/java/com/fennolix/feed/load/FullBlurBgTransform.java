package com.fennolix.feed.load;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Turns an ad image into a full-screen background: cropped to the target size and blurred more
 * strongly than BlurBgTransform, without dimming.
 */
public class FullBlurBgTransform extends BitmapTransformation {

    private static final String ID = "com.fennolix.feed.load.FullBlurBgTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return BlurBgTransform.blur(pool, toTransform, outWidth, outHeight, 12, 6);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FullBlurBgTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
