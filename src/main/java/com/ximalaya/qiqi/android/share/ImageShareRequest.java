/*
 * A share request that carries raw image bytes, which ShareRequestHandler builds into an image
 * model.
 */
package com.ximalaya.qiqi.android.share;

public class ImageShareRequest extends ShareRequest {
    public final byte[] imageData;

    public ImageShareRequest(Dest destination, byte[] imageData) {
        super(destination);

        this.imageData = imageData;
    }
}
