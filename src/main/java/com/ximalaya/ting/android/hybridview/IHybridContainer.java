package com.ximalaya.ting.android.hybridview;

import com.ximalaya.ting.android.hybridview.view.TitleViewInterface;
import com.ximalaya.ting.android.hybridview.view.tipview.TipView;

/** A JS SDK container that also has a title bar and a tip (loading) view. */
public interface IHybridContainer extends IJsSdkContainer {
    TipView getTipView();

    TitleViewInterface getTitleView();
}
