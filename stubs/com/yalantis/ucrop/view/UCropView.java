// Stand-in for com.yalantis.ucrop.view.UCropView (the uCrop image-cropping library, not served
// here): the crop area's container view, so layouts holding it inflate and bindings can type it.
// It shows its children like a FrameLayout, with the crop image (GestureCropImageView) first.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UCropView extends FrameLayout {
    private final GestureCropImageView cropImageView;

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropImageView = new GestureCropImageView(context);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }
}
