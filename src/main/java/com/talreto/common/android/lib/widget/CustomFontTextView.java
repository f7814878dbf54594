package com.talreto.common.android.lib.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.talreto.common.android.lib.R;

/**
 * A text view in the app's own typeface (res/font/fzlt); the default typeface stays when the font
 * can't be loaded.
 */
public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context) {
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            try {
                Typeface typeface = ResourcesCompat.getFont(context, R.font.fzlt);
                if (typeface != null) {
                    setTypeface(typeface, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
                }
            } catch (Exception ignored) {
                // Keeps the default typeface.
            }
        }
    }
}
