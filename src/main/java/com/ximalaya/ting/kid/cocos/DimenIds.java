package com.ximalaya.ting.kid.cocos;

/** Dimensions of the course engine's picture-book loading view, by name. */
public final class DimenIds {
    public static final int margin_32 = R.dimen.margin_32;
    public static final int size_160 = R.dimen.size_160;
    public static final int size_168 = R.dimen.size_168;
    public static final int size_360 = R.dimen.size_360;

    private DimenIds() {
    }
}
