package com.ximalaya.ting.android.hybridview.view;

/** The title bar of a hybrid page. */
public interface TitleViewInterface {
}
