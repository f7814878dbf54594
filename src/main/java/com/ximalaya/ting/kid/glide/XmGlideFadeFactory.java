/*
 * Builds drawable and bitmap transition options that cross-fade over 800 ms. The inner factory
 * reports every load as coming from the resource disk cache. As a result, the base factory also
 * animates results served from the memory cache, which it would otherwise show with no transition.
 */
package com.ximalaya.ting.kid.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;

public class XmGlideFadeFactory {

    public static DrawableTransitionOptions getDrawable() {
        // Each call builds a new factory, so no transition state is shared between requests.
        return new DrawableTransitionOptions().crossFade(XmDrawableCrossFadeFactory.get());
    }

    public static BitmapTransitionOptions getBitmap() {
        return new BitmapTransitionOptions().crossFade(XmDrawableCrossFadeFactory.get());
    }

    static class XmDrawableCrossFadeFactory extends DrawableCrossFadeFactory {

        private static final int DURATION = 800;

        /**
         * Passing true for cross-fading lets the previous drawable fade out while the new one
         * fades in, instead of the new image being drawn over it.
         */
        private XmDrawableCrossFadeFactory(int duration, boolean isCrossFadeEnable) {
            super(duration, isCrossFadeEnable);
        }

        @Override
        public Transition<Drawable> build(DataSource dataSource,
                                          boolean isFirstResource) {
            // Replacing the real source stops DataSource.MEMORY_CACHE from selecting the base
            // class's no-transition result.
            return super.build(DataSource.RESOURCE_DISK_CACHE, isFirstResource);
        }

        public static XmDrawableCrossFadeFactory get() {
            return new XmDrawableCrossFadeFactory(DURATION, true);
        }
    }
}
