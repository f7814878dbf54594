/*
 * Reports whether loading a screen succeeded; on failure the screen may be null.
 */
package com.ximalaya.ting.android.interactiveplayerengine;

import com.ximalaya.ting.android.interactiveplayerengine.model.Screen;

public interface ScreenCallback {
    void success(Screen screen);

    void fail(Screen screen, String reason);
}
