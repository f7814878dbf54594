package com.ximalaya.ting.android.hybridview.view.tipview;

/** The loading tip a hybrid page shows over its content. */
public interface TipView {
    void showCompLoading(String text);

    void hideCompLoading();

    android.view.View getView();
}
