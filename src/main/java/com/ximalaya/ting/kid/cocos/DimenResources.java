package com.ximalaya.ting.kid.cocos;

/** Dimensions of the course engine's camera screen, by name. */
public final class DimenResources {
    public static final int size_32 = R.dimen.size_32;
    public static final int size_44 = R.dimen.size_44;
    public static final int width_70 = R.dimen.width_70;

    private DimenResources() {
    }
}
