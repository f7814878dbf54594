/*
 * Runs InteractivePlayerEngine against the local server. A callback turns every stage event into a
 * string in the shared events list. A cache config names a real cover image for screen 0 and a
 * missing file for every other screen. Each test prepares a stage from inline JSON, calls
 * skipToScreen and updatePosition, and waits with await for an expected event count before
 * comparing the whole list, so extra or reordered events fail it. await both sleeps and idles the
 * main looper, so work finishing on another thread and callbacks posted to the main thread can
 * both run.
 */
package com.ximalaya.ting.android.interactiveplayerengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.ximalaya.ting.android.interactiveplayerengine.model.Element;
import com.ximalaya.ting.android.interactiveplayerengine.model.Screen;
import com.ximalaya.ting.android.interactiveplayerengine.model.StageData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import okhttp3.OkHttpClient;
import server.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stage engine fetches a screen's resources from the local server into its disk cache before
 * showing it, reports the screen's elements as the position reaches them, and reports a screen
 * whose resource is missing as failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InteractivePlayerEngineTest {
    /**
     * Each test gets fresh cache folders, so a cover cached by one test cannot satisfy a download
     * in another.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * JUnit creates a new instance per test, so this list starts empty in each test; only the
     * engine callbacks append to it.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Polls at most 200 times, 25 ms apart (about 5 seconds), and returns silently on timeout,
     * leaving the following assertEquals to report the shortfall.
     */
    private void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.get(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aScreenIsCachedShownAndItsElementsFollowThePosition() throws Exception {
        String base = LocalServer.startForApp().url();
        String cover = base + "/media/cover.png";
        File cacheDir = dir.newFolder();
        InteractivePlayerEngine engine = new InteractivePlayerEngine(new StageDisplayDataCallback() {
            public void onStagePrepared(StageData stageData) { events.add("prepared " + stageData.getScreenCnt()); }
            public void onShowScreenStart(Screen screen) { events.add("start " + screen.getScreenIndex()); }
            public void onShowScreenSuccess(Screen screen, List<Element> elements) { events.add("shown " + screen.getScreenIndex() + " " + elements.size()); }
            public void onShowScreenFail(Screen screen, String error) { events.add("failed " + screen.getScreenIndex() + " " + error); }
            public void onShowElement(int screenIndex, List<Element> elements) { events.add("elements " + screenIndex + " " + elements.size()); }
            public void onStageComplete() { events.add("complete"); }
            public void onStageError() { events.add("error"); }
            public void onScreenComplete(Screen screen) { events.add("screen done " + screen.getScreenIndex()); }
        }, new CacheConfigImpl() {
            final OkHttpClient client = new OkHttpClient();
            public OkHttpClient getOkHttpClient() { return client; }
            public File getCacheDirectory() { return cacheDir; }
            // The disk key is the URL's hashCode in hex, so the same URL always maps to the same
            // file name in cacheDir.
            public String hashKeyForDisk(String url) { return Integer.toHexString(url.hashCode()); }
            // 1 << 20 is 1048576 bytes, a 1 MiB cache limit, well above the one cover image
            // stored.
            public int getCacheMaxSize() { return 1 << 20; }
            public String[] getScreenResourceUrl(Screen screen) {
                // Screen 0 points at the served cover; any other index points at a path the server
                // does not serve, which the test expects to fail with ERROR_DOWNLOAD.
                return new String[]{screen.getScreenIndex() == 0 ? cover : base + "/media/missing.png"};
            }
        });
        // Screen 0 spans 0–5000 ms with two elements, one for 0–5000 and one for 1000–2000; screen
        // 1 spans 5001–9000 ms and has no elements.
        engine.prepare("{\"screens\":[{\"displayTime\":{\"begin\":0,\"end\":5000},\"elements\":["
                + "{\"displayTime\":{\"begin\":0,\"end\":5000}},{\"displayTime\":{\"begin\":1000,\"end\":2000}}]},"
                + "{\"displayTime\":{\"begin\":5001,\"end\":9000}}]}");

        engine.skipToScreen(0);
        // The three events are prepared, start 0 and shown 0; at show time only the element
        // beginning at 0 counts, hence "shown 0 1".
        await(() -> events.size() == 3);
        // At 1500 ms both windows contain the position (0 ≤ 1500 ≤ 5000 and 1000 ≤ 1500 ≤ 2000),
        // so the elements event reports 2.
        engine.updatePosition(1500);
        engine.skipToScreen(1);
        await(() -> events.size() == 6);

        // No complete or screen done events are expected; skipping screens reports neither.
        assertEquals(List.of("prepared 2", "start 0", "shown 0 1", "elements 0 2", "start 1",
                "failed 1 " + InteractivePlayerConstants.ERROR_DOWNLOAD), events);
        // The expected bytes are read from the stub path relative to the working directory, and
        // the cached path comes from getCacheResource for the same URL.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/cover.png").toPath()),
                Files.readAllBytes(new File(engine.getCacheResource(cover)).toPath()));
    }

    /**
     * Same recording callback and cache config as the first test, with both resource URLs built
     * from the server base.
     */
    private InteractivePlayerEngine engineOverLocalServer() throws Exception {
        String base = LocalServer.startForApp().url();
        File cacheDir = dir.newFolder();
        return new InteractivePlayerEngine(new StageDisplayDataCallback() {
            public void onStagePrepared(StageData stageData) { events.add("prepared " + stageData.getScreenCnt()); }
            public void onShowScreenStart(Screen screen) { events.add("start " + screen.getScreenIndex()); }
            public void onShowScreenSuccess(Screen screen, List<Element> elements) { events.add("shown " + screen.getScreenIndex() + " " + elements.size()); }
            public void onShowScreenFail(Screen screen, String error) { events.add("failed " + screen.getScreenIndex() + " " + error); }
            public void onShowElement(int screenIndex, List<Element> elements) { events.add("elements " + screenIndex + " " + elements.size()); }
            public void onStageComplete() { events.add("complete"); }
            public void onStageError() { events.add("error"); }
            public void onScreenComplete(Screen screen) { events.add("screen done " + screen.getScreenIndex()); }
        }, new CacheConfigImpl() {
            final OkHttpClient client = new OkHttpClient();
            public OkHttpClient getOkHttpClient() { return client; }
            public File getCacheDirectory() { return cacheDir; }
            public String hashKeyForDisk(String url) { return Integer.toHexString(url.hashCode()); }
            public int getCacheMaxSize() { return 1 << 20; }
            public String[] getScreenResourceUrl(Screen screen) {
                return new String[]{base + (screen.getScreenIndex() == 0 ? "/media/cover.png" : "/media/missing.png")};
            }
        });
    }

    @Test
    public void anElementWithoutADisplayTimeShowsOnPositionUpdates() throws Exception {
        InteractivePlayerEngine engine = engineOverLocalServer();
        // The element has no displayTime, yet it is counted both in the shown event and in the
        // position update.
        engine.prepare("{\"screens\":[{\"displayTime\":{\"begin\":0,\"end\":5000},\"elements\":[{}]}]}");

        engine.skipToScreen(0);
        await(() -> events.size() == 3);
        // No await follows, so the elements event must be recorded before updatePosition returns.
        engine.updatePosition(1500);

        assertEquals(List.of("prepared 1", "start 0", "shown 0 1", "elements 0 1"), events);
    }

    @Test
    public void aFailedPrefetchOfTheNextScreenStillLetsItBeSkippedTo() throws Exception {
        InteractivePlayerEngine engine = engineOverLocalServer();
        // With one screen pre-cached, the engine may fetch screen 1's missing resource while
        // screen 0 shows; that failed fetch must add no event of its own.
        engine.setPreCacheScreenSize(1);
        engine.prepare("{\"screens\":[{\"displayTime\":{\"begin\":0,\"end\":5000}},"
                + "{\"displayTime\":{\"begin\":5001,\"end\":9000}}]}");

        engine.skipToScreen(0);
        await(() -> events.size() == 3);
        engine.skipToScreen(1);
        await(() -> events.size() == 5);

        // "shown 0 0" because screen 0 here has no elements; the later skip still starts screen 1
        // and then reports the download error.
        assertEquals(List.of("prepared 2", "start 0", "shown 0 0", "start 1",
                "failed 1 " + InteractivePlayerConstants.ERROR_DOWNLOAD), events);
    }
}
