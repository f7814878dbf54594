/*
 * Converts each decoded bitmap into a new immutable RGB_565 copy, which uses half the bytes per
 * pixel of ARGB_8888 and drops alpha. All instances compare equal and share one hash, and the
 * fixed ID bytes go into the disk cache key so transformed results are cached apart from
 * untransformed ones.
 */
package com.ximalaya.ting.kid.glide;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Rgb565Transformation extends BitmapTransformation {

    private static final String ID = "com.ximalaya.ting.kid.Rgb565Transformation";
    private static byte[] ID_BYTES;

    static {
        try {
            // Java requires every platform to support UTF-8, so this exception cannot occur in
            // practice.
            ID_BYTES = ID.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The pool and the target size are ignored; the copy is a new bitmap and is not taken from
        // the pool.
        return toTransform.copy(Bitmap.Config.RGB_565, false);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof Rgb565Transformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
