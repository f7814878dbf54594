/*
 * Defines an interactive player: it takes play positions, reads and navigates screens, loads
 * screen resources asynchronously through ScreenCallback, looks up cached resources and is
 * released at the end. InteractivePlayerEngine implements it.
 */
package com.ximalaya.ting.android.interactiveplayerengine;

import com.ximalaya.ting.android.interactiveplayerengine.model.Screen;
import com.ximalaya.ting.android.interactiveplayerengine.model.StageData;

public interface InteractivePlayerImpl {

    void updatePosition(int position);

    Screen getCurrentScreen();

    Screen getScreen(int index);

    void getNextScreen(final ScreenCallback callback);

    void getPreScreen(final ScreenCallback callback);

    void getCurrentScreen(final ScreenCallback callback);

    void getScreen(int index, final ScreenCallback callback);

    StageData getStageData();

    int getScreenCnt();

    int getCurrentScreenIndex();

    long getCurrentScreenStartPosition();

    void skipToScreen(int index);

    void gotoNextScreen();

    void gotoPreScreen();

    /**
     * Asynchronous lookup through ResourceCallback; the String-returning overload gives the cached
     * local path directly.
     */
    void getCacheResource(final String resourceUrl, final ResourceCallback callback);

    void setPreCacheScreenSize(int preCacheScreenSize);

    void downloadScreenResource(Screen screen, ScreenCallback callback);

    String getCacheResource(String resourceUrl);

    void release();
}
