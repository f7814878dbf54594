// Stand-in for com.lihang.ShadowLayout (the ShadowLayout library, not served here): a FrameLayout
// that paints a rounded background with an optional stroke and keeps padding for its shadow.
// Only the members the app calls exist, under the short names the app calls them by.
package com.lihang;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    private final GradientDrawable shape = new GradientDrawable();

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape.setColor(0);
        setBackground(shape);
    }

    /** Sets one corner radius, in pixels, for all four corners. */
    public void q(int radius) {
        shape.setCornerRadius(radius);
        invalidate();
    }

    /** Sets the colour the layout's background is filled with. */
    public void r(int color) {
        shape.setColor(color);
        invalidate();
    }

    /** Sets the space, in pixels, kept around the content for the shadow on each side. */
    public void setShadowPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    /** The same as setShadowPadding. */
    public void t(int left, int top, int right, int bottom) {
        setShadowPadding(left, top, right, bottom);
    }

    /** Sets the stroke colour; 0 removes the stroke. */
    public void u(int color) {
        shape.setStroke(color == 0 ? 0 : Math.round(getResources().getDisplayMetrics().density), color);
        invalidate();
    }
}
