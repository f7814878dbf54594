package com.ximalaya.ting.kid.cocos;

/** Drawables of the course engine's permission prompts, by name. */
public final class DrawableResources {
    public static final int dialog_permission_ic_camera = R.drawable.dialog_permission_ic_camera;

    private DrawableResources() {
    }
}
