/*
 * Glide extension whose config option turns a Bitmap.Config into a decode-format preference. The
 * GlideOption annotation makes Glide's annotation processor generate a matching config method on
 * the generated options and request classes.
 */
package com.ximalaya.ting.kid.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

public class XmGlideExtension {

    private XmGlideExtension() {

    }

    @GlideOption
    public static RequestOptions config(RequestOptions options, Bitmap.Config config) {
        if (config == Bitmap.Config.RGB_565) {
            return options.format(DecodeFormat.PREFER_RGB_565);
        } else if (config == Bitmap.Config.ARGB_8888) {
            return options.format(DecodeFormat.PREFER_ARGB_8888);
        } else {
            // Any other config, such as ALPHA_8, leaves the options unchanged.
            return options;
        }
    }

}
