package com.ximalaya.ting.android.interactiveplayerengine;

import com.ximalaya.ting.android.interactiveplayerengine.model.Element;
import com.ximalaya.ting.android.interactiveplayerengine.model.Screen;
import com.ximalaya.ting.android.interactiveplayerengine.model.StageData;

import java.util.List;

/**
 * Display events from the engine. Completion events from position updates arrive later on the main
 * thread.
 */
public interface StageDisplayDataCallback {
    /**
     * stage prepare
     * @param stageData
     */
    void onStagePrepared(StageData stageData);

    /**
     * Sent before resources are ready. Success follows immediately when the screen is already
     * downloaded.
     */
    void onShowScreenStart(Screen screen);

    /**
     * screen download and prepare ok
     * @param screen
     * @param elements
     */
    void onShowScreenSuccess(Screen screen, List<Element> elements);
    /**
     * The screen is null when the requested index is out of range.
     */
    void onShowScreenFail(Screen screen, String error);

    /**
     * screenIndex ：当前元素所属screen index
     * elements ：需要显示的元素
     * @param screenIndex
     * @param elements
     */
    void onShowElement(int screenIndex, List<Element> elements);

    /**
     * 舞台完成后回调
     */
    void onStageComplete();
    /**
     * 舞台没有任何 screen 时回调
     */
    void onStageError();
    void onScreenComplete(Screen screen);
}
