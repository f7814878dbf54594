/*
 * Transformation that redraws a bitmap onto a pooled ARGB_8888 bitmap of the same size, with only
 * its top two corners rounded. The radius is fixed when the object is built. It is converted from
 * dp to pixels with the system display density when requested. The radius feeds both hashCode and
 * the disk cache key, so different radii are cached separately.
 */
package com.ximalaya.ting.kid.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class TopRound extends BitmapTransformation {
    private static final String ID = "com.ximalaya.ting.kid.TopRound";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final float radius;

    // 传入圆角值，以及是否是dp类型
    public TopRound(int radius, boolean dp) {
        if (dp) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            // For example, radius 8 with a density of 3.0 gives 24 px.
            this.radius = metrics.density * radius;
        } else {
            this.radius = radius;
        }
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The four bytes of the float radius join the key, so TopRound(8, true) and TopRound(12,
        // true) produce different cache entries.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }

    // 只保留顶部圆角
    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        // A null source yields null instead of a bitmap.
        if (source == null) return null;

        // The result matches the source size, so outWidth and outHeight play no part. ARGB_8888
        // keeps the cut-away corners transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // With CLAMP tiling, each shape drawn with this paint shows the source pixels at their own
        // coordinates instead of a flat colour.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // radius为圆角
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // 从 y=radius 起以直角覆盖，盖住底部圆角
        RectF rectF1 = new RectF(0f, radius, source.getWidth(), source.getHeight());
        // The bottom corners are squared whenever the height is at least twice the radius; e.g. a
        // bitmap 80 px high with radius 24 px keeps only the top corners round.
        canvas.drawRect(rectF1, paint);
        // Pixels outside the rounded top corners are never painted, and they stay transparent
        // because the pool's get returns a cleared bitmap.
        return result;
    }
}
