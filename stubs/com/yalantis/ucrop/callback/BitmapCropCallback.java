// Stand-in for com.yalantis.ucrop.callback.BitmapCropCallback (the uCrop library, not served
// here): the outcome of a crop written to a file.
package com.yalantis.ucrop.callback;

import android.net.Uri;

public interface BitmapCropCallback {
    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
