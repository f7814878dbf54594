/*
 * Drives an interactive stage by parsing stage JSON into screens, tracking which screen is
 * current, and turning playback positions into display callbacks. Call prepare first. Screens are
 * then shown through skipToScreen, either directly or through gotoNextScreen and gotoPreScreen; it
 * loads the screen's resources through InteractivePlayerCache when needed, reports start, success
 * or failure, and then precaches neighbouring screens. updatePosition takes the play position,
 * emits elements as their display time is reached, schedules screen and stage completion on a
 * main-thread Handler, and after stage completion jumps to the screen holding a later position.
 * These paths share the current screen index and each element's shown flag, and release stops
 * further callbacks.
 */
package com.ximalaya.ting.android.interactiveplayerengine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.ximalaya.ting.android.interactiveplayerengine.model.Element;
import com.ximalaya.ting.android.interactiveplayerengine.model.Screen;
import com.ximalaya.ting.android.interactiveplayerengine.model.StageData;

import java.util.ArrayList;
import java.util.List;

public class InteractivePlayerEngine  implements InteractivePlayerImpl {
    private static final String TAG = "InteractivePlayerEngine";

    private InteractivePlayerCache mInteractivePlayerCache;
    private StageDisplayDataCallback mStageDisplayDataCallback;
    private StageData mStageData;
    /**
     * Index of the shown screen, or -1 after prepare until skipToScreen succeeds; getCurrentScreen
     * returns null while it is negative.
     */
    private int mCurrentScreenIndex = -1;
    private int mStartIndex;
    private int mPreCacheScreenSize;
    private int mPosition = 0;
    /**
     * Window in ms before a screen's display end within which updatePosition schedules that
     * screen's completion.
     */
    private int tolerantFaultPositionValue = 1000;
    // 舞台是否结束
    private boolean isStageComplete = false;
    // hasSkipScreenResultNotified 防止重复调用skipToScreen方法造成重复回调
    private boolean mHasSkipScreenResultNotified = false;

    /**
     * Bound to the main looper, so completion runnables run on the main thread; each is posted
     * with its Screen as token so the pending one for a screen can be replaced.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public InteractivePlayerEngine(StageDisplayDataCallback mStageDisplayDataCallback, CacheConfigImpl cacheConfig) {
        this.mStageDisplayDataCallback = mStageDisplayDataCallback;
        this.mInteractivePlayerCache = new InteractivePlayerCache(cacheConfig);
    }

    /**
     * Drops the current screen and replaces the stage with one parsed from the JSON text; Gson
     * throws on malformed JSON, and no screen is shown until skipToScreen is called.
     */
    public void prepare(String text) {
        mCurrentScreenIndex = -1;
        mStageData = new Gson().fromJson(text, StageData.class);
        mStageData.prepare();
        if (null != mStageDisplayDataCallback) {
            mStageDisplayDataCallback.onStagePrepared(mStageData);
        }
    }

    /**
     * Picks the elements visible as soon as a screen appears: those with no display time, meaning
     * the whole screen, and those whose display time equals the screen's. Their shown flag is
     * cleared, so the next updatePosition whose position they cover also passes them to
     * onShowElement.
     */
    private List<Element> getDisplayElement(Screen screen) {
        List<Element> list = new ArrayList<Element>();
        for (Element e : screen.getElements()) {
            if (e.getDisplayTime() == null) {
                // 默认整个 screen 显示
                e.setHasDisplay(false);
                list.add(e);
            } else if (e.getDisplayTime().equals(screen.getDisplayTime())) {
                e.setHasDisplay(false);
                list.add(e);
            }
        }
        return list;
    }

    private boolean isInNextScreen(int position) {
        Screen screen = getNextScreen();
        if (screen == null) {
            return false;
        }
        return screen.getDisplayTime().contains(position);
    }

    @Override
    public void updatePosition(int position) {
        // Does nothing after release or while no screen is current.
        if (mStageDisplayDataCallback == null) {
            return;
        }
        final Screen currentScreen = getCurrentScreen();
        if (currentScreen == null) {
            return;
        }
        // Inside the current screen, each element whose time covers the position, or that has no
        // time, is emitted once until the screen's shown flags are reset.
        if (currentScreen.getDisplayTime().contains(position)) {
            List<Element> list = new ArrayList<>();
            List<Element> elements = mStageData.getScreens().get(mCurrentScreenIndex).getElements();
            for (Element e : elements) {
                if (e.hasDisplay() == false && (e.getDisplayTime() == null || e.getDisplayTime().contains(position))) {
                    list.add(e);
                    e.setHasDisplay(true);
                }
            }
            if (list.size() > 0) {
                mStageDisplayDataCallback.onShowElement(mCurrentScreenIndex, list);
            }
            // Each update inside the last 1000 ms replaces the pending completion runnable.
            if (currentScreen.getDisplayTime().contains(position + tolerantFaultPositionValue) == false) {
                // notify screen completion when its display time ends
                mHandler.removeCallbacksAndMessages(currentScreen);
                // The delay is end minus position: with a display time ending at 60000 and
                // position 59400, 59400 + 1000 lies past the end, so completion is posted 600 ms
                // ahead.
                mHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        // release does not remove posted runnables, so this check keeps a runnable
                        // silent after release.
                        if (mStageDisplayDataCallback == null) {
                            return;
                        }
                        mStageDisplayDataCallback.onScreenComplete(currentScreen);
                        // Completion of the last screen also marks the stage complete, which lets
                        // a later position outside this screen trigger a jump.
                        if (isLastScreen(currentScreen)) {
                            isStageComplete = true;
                            mStageDisplayDataCallback.onStageComplete();
                        }
                    }
                }, currentScreen, SystemClock.uptimeMillis() + (currentScreen.getDisplayTime().getEnd() - position));
            }
        } else {
            // Outside the current screen, the engine jumps to the screen holding the position only
            // once the stage has completed; otherwise the current screen stays. If no screen holds
            // the position, onStageComplete is sent on every such update.
            Screen screen = getScreenInPosition(position);
            if (screen != null) {
                if (isStageComplete) {
                    isStageComplete = false;
                    skipToScreen(screen.getScreenIndex());
                }
            } else {
                mStageDisplayDataCallback.onStageComplete();
            }
        }
    }

    @Override
    public Screen getCurrentScreen() {
        // Null when no screen is current or the index is past the end of the list.
        if (mCurrentScreenIndex < 0) {
            return null;
        }

        List<Screen> screenList = mStageData.getScreens();
        if (screenList != null && screenList.size() > mCurrentScreenIndex) {
            return screenList.get(mCurrentScreenIndex);
        }
        return null;
    }

    @Override
    public Screen getScreen(int index) {
        // List.get throws IndexOutOfBoundsException for an index outside 0 to count - 1; the
        // callback overload reports that case instead.
        return mStageData.getScreens().get(index);
    }

    private Screen getNextScreen() {
        List<Screen> screenList = mStageData.getScreens();
        // Null when the current screen is the last; with index -1 this is the first screen.
        if (screenList.size() > mCurrentScreenIndex + 1) {
            return screenList.get(mCurrentScreenIndex + 1);
        }
        return null;
    }

    private boolean isLastScreen(Screen screen) {
        // Compares the screen's own index, not its position in the list, with the last index.
        return screen.getScreenIndex() == mStageData.getScreenCnt() - 1;
    }


    public Screen getScreenInPosition(int position) {
        // Example: with 4 screens and current 2, it checks 3, 0, 1 and 2, so the current screen
        // comes last; with current -1 it checks 0 to 3. With no screens the loop never runs, so
        // the modulo never divides by zero.
        for (int i = mCurrentScreenIndex + 1; i < mCurrentScreenIndex + 1 + mStageData.getScreenCnt(); i++) {
            // 从下一个 screen 开始查找，到末尾后回到开头
            int currentIndex = i % mStageData.getScreenCnt();
            final Screen srceen = mStageData.getScreens().get(currentIndex);
            if (srceen.getDisplayTime().contains(position)) {
                return srceen;
            }
        }
        return null;
    }

    @Override
    public void getNextScreen(final ScreenCallback callback) {
        getScreen(mCurrentScreenIndex + 1, callback);
    }

    @Override
    public void getPreScreen(final ScreenCallback callback) {
        getScreen(mCurrentScreenIndex - 1, callback);
    }

    @Override
    public void getCurrentScreen(final ScreenCallback callback) {
        getScreen(mCurrentScreenIndex, callback);
    }

    @Override
    public void getScreen(int index, final ScreenCallback callback) {
        // An out-of-range index fails at once with a null screen; callback must be non-null here.
        if (index < 0 || index >= mStageData.getScreenCnt()) {
            callback.fail(null, "传入页码错误");
        } else {
            Screen screen = mStageData.getScreens().get(index);
            // Loads resources without changing the current screen, unlike skipToScreen.
            mInteractivePlayerCache.downloadScreenResource(screen, new ScreenCallback() {
                @Override
                public void success(Screen currentScreen) {
                    callback.success(currentScreen);
                }

                @Override
                public void fail(Screen currentScreen, String reason) {
                    callback.fail(currentScreen, reason);
                }
            });
        }
    }

    @Override
    public StageData getStageData() {
        return mStageData;
    }

    @Override
    public int getScreenCnt() {
        // 0 before prepare.
        return mStageData == null ? 0 : mStageData.getScreenCnt();
    }

    @Override
    public int getCurrentScreenIndex() {
        return mCurrentScreenIndex;
    }

    @Override
    public long getCurrentScreenStartPosition() {
        // Any exception, such as having no current screen, yields 0.
        try {
            return getCurrentScreen().getDisplayTime().getBegin();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void skipToScreen(final int  index) {
        // Silently ignored after release or before prepare.
        if (null == mStageDisplayDataCallback) {
            return;
        }

        if (null == mStageData) {
            return;
        }

        // Reset on each call so that this skip reports at most one result.
        mHasSkipScreenResultNotified = false;

        // A stage with no screens reports onStageError instead of a screen failure.
        if (mStageData.getScreenCnt() == 0) {
            mStageDisplayDataCallback.onStageError();
            return;
        }

        if (index < 0 || index >= mStageData.getScreenCnt()) {
            if (!mHasSkipScreenResultNotified) {
                mStageDisplayDataCallback.onShowScreenFail(null, "传入页码错误");
                mHasSkipScreenResultNotified = true;
            }
            return;
        }


        // Set before loading, so results of earlier skips that are still running fail the index
        // check below and are dropped.
        mCurrentScreenIndex = index;
        final Screen currentScreen = mStageData.getScreens().get(index);

        // With resources already downloaded, start and success are both delivered within this
        // call.
        if (currentScreen.isDownloaded()) {
            if (!mHasSkipScreenResultNotified) {
                mStageDisplayDataCallback.onShowScreenStart(currentScreen);
                showScreenSuccess(currentScreen);
                mHasSkipScreenResultNotified = true;
            }
        } else {
            // Start is sent before loading begins; success or failure follows from the cache
            // callback.
            mStageDisplayDataCallback.onShowScreenStart(currentScreen);
            mInteractivePlayerCache.downloadScreenResource(currentScreen, new ScreenCallback() {
                @Override
                public void success(Screen screen) {
                    // Ignores results for a screen other than the one this skip asked for, or
                    // for a skip that a newer skip has replaced.
                    if (screen.getScreenIndex() != index || index != mCurrentScreenIndex) {
                        return;
                    }

                    if (!mHasSkipScreenResultNotified) {
                        showScreenSuccess(screen);
                        mHasSkipScreenResultNotified = true;
                    }
                }

                @Override
                public void fail(Screen screen, String reason) {
                    if (screen.getScreenIndex() != index || index != mCurrentScreenIndex) {
                        return;
                    }

                    if (!mHasSkipScreenResultNotified) {
                        // The load may finish after release.
                        if (null == mStageDisplayDataCallback) {
                            return;
                        }

                        mStageDisplayDataCallback.onShowScreenFail(screen, reason);
                        mHasSkipScreenResultNotified = true;
                    }
                }
            });
        }

    }

    private void showScreenSuccess(Screen screen) {
        if (mStageDisplayDataCallback == null) {
            return;
        }
        // Clears the shown flags of screens from this one up to the current one, so their timed
        // elements are emitted again by updatePosition.
        if (screen.getScreenIndex() <= mCurrentScreenIndex) {
            for (int i = screen.getScreenIndex(); i <= mCurrentScreenIndex; i++) {
                mStageData.getScreens().get(i).resetElementsDisplayState();
            }
        }
        mCurrentScreenIndex = screen.getScreenIndex();

        mStageDisplayDataCallback.onShowScreenSuccess(screen, getDisplayElement(screen));

        // Precaches up to mPreCacheScreenSize screens on each side, nearest first, with no
        // callback. Example: with size 2, current 5 and 7 screens, it loads 6, 4 and then 3, and
        // index 7 is skipped. The default size of 0 precaches nothing.
        for (int i = 0; i < mPreCacheScreenSize; i++) {
            int nextIndex = mCurrentScreenIndex + i + 1;
            if (nextIndex < mStageData.getScreenCnt()) {
                mInteractivePlayerCache.downloadScreenResource(mStageData.getScreens().get(nextIndex), null);
            }

            int previousIndex = mCurrentScreenIndex - i - 1;
            if (previousIndex >= 0 ) {
                mInteractivePlayerCache.downloadScreenResource(mStageData.getScreens().get(previousIndex), null);
            }
        }
    }

    @Override
    public void gotoNextScreen() {
        // Out-of-range moves are silently ignored, while skipToScreen reports onShowScreenFail.
        int index = mCurrentScreenIndex + 1;
        if (index >= 0 && index < mStageData.getScreenCnt()) {
            skipToScreen(index);
        }
    }

    @Override
    public void gotoPreScreen() {
        int index = mCurrentScreenIndex - 1;
        if (index >= 0 && index < mStageData.getScreenCnt()) {
            skipToScreen(index);
        }
    }

    @Override
    public void getCacheResource(final String resourceUrl, final ResourceCallback callback) {
        mInteractivePlayerCache.getCacheResource(resourceUrl, callback);
    }

    @Override
    public void setPreCacheScreenSize(int preCacheScreenSize) {
        this.mPreCacheScreenSize = preCacheScreenSize;
    }

    @Override
    public void downloadScreenResource(Screen screen, ScreenCallback callback) {
        mInteractivePlayerCache.downloadScreenResource(screen, callback);
    }

    @Override
    public String getCacheResource(String resourceUrl) {
        return mInteractivePlayerCache.getLocalPath(resourceUrl);
    }

    @Override
    public void release() {
        // With the callback null, updatePosition, skipToScreen, pending completion runnables and
        // load results all stop notifying.
        mStageDisplayDataCallback = null;
        mInteractivePlayerCache.release();
    }
}
