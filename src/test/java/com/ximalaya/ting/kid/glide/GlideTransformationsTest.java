/*
 * Runs two of the app's Glide bitmap transformations under Robolectric with a BitmapPoolAdapter,
 * which keeps no bitmaps, so each transformation has to create its own output.
 * Rgb565Transformation returns an RGB_565 copy at the 40×30 source size even though 10×10 is asked
 * for, and two of its instances are equal. TopRound keeps the source height. The two
 * transformations hash differently, which Glide needs because it tells transformations apart by
 * equals and hashCode.
 */
package com.ximalaya.ting.kid.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's Glide transformations keep the source size and change only what they promise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GlideTransformationsTest {

    @Test
    public void rgb565CopiesAtSourceSizeAndTopRoundKeepsSize() {
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Bitmap rgb = new Rgb565Transformation().transform(new BitmapPoolAdapter(), source, 10, 10);
        assertEquals(Bitmap.Config.RGB_565, rgb.getConfig());
        assertEquals(40, rgb.getWidth());
        assertEquals(new Rgb565Transformation(), new Rgb565Transformation());

        Bitmap round = new TopRound(8, false).transform(new BitmapPoolAdapter(), source, 40, 30);
        assertEquals(30, round.getHeight());
        assertNotEquals(new TopRound(8, false).hashCode(), new Rgb565Transformation().hashCode());
    }
}
