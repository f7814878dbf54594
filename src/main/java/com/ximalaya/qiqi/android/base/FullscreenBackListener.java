/*
 * Back-press listener that FullscreenChromeClient holds while video is fullscreen. It leaves
 * fullscreen and consumes the press only when both the custom view and its callback are set;
 * otherwise normal back handling continues.
 */
package com.ximalaya.qiqi.android.base;

import com.ximalaya.ting.android.hybridview.ILifeCycleListener;

public class FullscreenBackListener extends ILifeCycleListener.DefaultLifeCycleListener {

    public final FullscreenChromeClient owner;

    public FullscreenBackListener(final FullscreenChromeClient owner) {
        this.owner = owner;
    }

    @Override
    public boolean onBack() {
        if (owner.customViewCallback != null && owner.customView != null) {
            owner.onHideCustomView();
            return true;
        } else {
            return false;
        }
    }
}
