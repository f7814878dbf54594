/*
 * Image loading contract: init with a context, then load a URL into an ImageView as a normal,
 * resized, GIF or bitmap image, or pause a context's pending requests.
 */
package media;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader2 {

    void init(Context context);

    void loadImageResized(Context context, ImageView imageView, String url, int resizeX, int resizeY);

    void loadImage(Context context, String url, ImageView imageView);

    void pauseRequests(Context context);

    /**
     * 加载GIF
     */
    void loadGif(Context context, String url, ImageView imageView);

    /**
     * Loads the image as a bitmap into the ImageView.
     */
    void loadBitmap(Context context, String url, ImageView imageView);
}
