package com.ximalaya.ting.android.exoplayer.view.inner;

import android.view.View;

/**
 * Size of a render view: with aspect ratio 0 (the default) the video keeps its own ratio inside the
 * space given; any other value, or an unknown video size, fills the space.
 */
final class RenderMeasure {

    private RenderMeasure() {
    }

    static int[] measure(int widthMeasureSpec, int heightMeasureSpec, int videoWidth, int videoHeight, int aspectRatio) {
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (aspectRatio == 0 && videoWidth > 0 && videoHeight > 0) {
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        return new int[]{width, height};
    }
}
