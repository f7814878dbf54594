package com.ximalaya.ting.kid.cocos;

/** Dimensions of the course engine's own screens, by name. */
public final class DimensionIds {
    public static final int margin_12 = R.dimen.margin_12;

    private DimensionIds() {
    }
}
