package com.ximalaya.ting.kid.cocos;

/** Colours of the course engine's own screens, by name. */
public final class ColorIds {
    public static final int colorFFD86E = R.color.colorFFD86E;

    private ColorIds() {
    }
}
