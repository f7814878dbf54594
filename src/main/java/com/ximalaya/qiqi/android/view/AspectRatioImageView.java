package com.ximalaya.qiqi.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of the app's image views. Nothing sets a ratio on it, so it measures as a plain ImageView
 * (which already keeps the drawable's ratio with adjustViewBounds).
 */
@SuppressLint("AppCompatCustomView")
public class AspectRatioImageView extends ImageView {
    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
