// Stand-in for com.yalantis.ucrop.view.GestureCropImageView (the uCrop library, not served here):
// the image inside UCropView. It shows the input image; cropAndSaveImage cuts the centred region of
// the target aspect ratio out of it (Cropper, as UCropActivity does), writes the JPEG to the output
// Uri and calls back at once on the calling thread. There are no gestures.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.yalantis.ucrop.Cropper;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.callback.BitmapCropCallback;

public class GestureCropImageView extends ImageView {
    private Uri imageUri;
    private Uri outputUri;
    private float targetAspectRatio;

    public GestureCropImageView(Context context) {
        super(context);
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
    }

    public void setImageUri(Uri imageUri, Uri outputUri) {
        this.imageUri = imageUri;
        this.outputUri = outputUri;
        setImageURI(imageUri);
    }

    /** Cropper always writes JPEG at quality 90; other formats and qualities are not offered. */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        Bundle extras = new Bundle();
        extras.putParcelable(UCrop.EXTRA_INPUT_URI, imageUri);
        extras.putParcelable(UCrop.EXTRA_OUTPUT_URI, outputUri);
        if (targetAspectRatio > 0) {
            extras.putFloat(UCrop.EXTRA_ASPECT_RATIO_X, targetAspectRatio);
            extras.putFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 1f);
        }
        Intent result;
        try {
            result = Cropper.crop(getContext(), extras);
        } catch (Exception e) {
            callback.onCropFailure(e);
            return;
        }
        callback.onBitmapCropped(UCrop.getOutput(result), 0, 0,
                result.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, 0),
                result.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, 0));
    }
}
