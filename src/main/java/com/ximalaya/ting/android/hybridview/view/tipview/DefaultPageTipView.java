package com.ximalaya.ting.android.hybridview.view.tipview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The plain loading tip of a hybrid page: a spinner with an optional text, centred over the page,
 * hidden until a page asks for it. With clickThrough the page below stays touchable while it shows.
 */
public class DefaultPageTipView implements TipView {

    private final FrameLayout root;
    private final TextView text;

    public DefaultPageTipView(Context context, boolean clickThrough) {
        root = new FrameLayout(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.addView(new ProgressBar(context));
        text = new TextView(context);
        box.addView(text);
        root.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.setClickable(!clickThrough);
        root.setVisibility(View.GONE);
    }

    @Override
    public void showCompLoading(String message) {
        text.setText(message == null ? "" : message);
        text.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        root.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCompLoading() {
        root.setVisibility(View.GONE);
    }

    /** The view that shows the tip, for the page to add over its content. */
    public View getView() {
        return root;
    }
}
