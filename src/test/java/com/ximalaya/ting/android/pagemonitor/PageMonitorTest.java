/*
 * Drives one PageMonitor through create, a pixel check on a blank 200×400 view, finish and stop,
 * and records what its listeners hear. The monitor's listeners, upload listeners and check timings
 * are static, so the test sets them before starting and tearDown puts them back. The loop
 * alternates real sleeps with draining the main looper until the first callback arrives, which
 * lets the check's timer and its posted results both make progress.
 */
package com.ximalaya.ting.android.pagemonitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page that stays blank past the pixel-check timeout is reported to the monitor listeners as
 * timed out, and when the page finishes its load record is handed on once, marked as a timeout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageMonitorTest {

    /**
     * Each listener callback appends one word here, so the order and the number of callbacks can
     * be compared as a single list.
     */
    private final List<String> heard = new ArrayList<>();
    private final PageMonitorListener listener = new PageMonitorListener() {
        public void onCheckResult(PageCheckResult result) { heard.add("result"); }
        public void onMonitorError(int errorCode, String error) { heard.add("error"); }
        public void onTimeOut() { heard.add("timeout"); }
    };

    /**
     * Undoes every static change the test makes, because PageMonitor's listeners and timings
     * outlive one test and would otherwise leak into later tests in the same sandbox.
     */
    @After
    public void tearDown() {
        PageMonitor.removeMonitorListener(listener);
        PageMonitor.uploadListeners = null;
        PageMonitor.pixelCheckInterval = 100;
        PageMonitor.pixelCheckTimeout = 10000;
    }

    @Test
    public void aBlankPageTimesOutAndItsRecordIsHandedOnOnce() throws InterruptedException {
        List<PageLoadModel> uploaded = new ArrayList<>();
        PageMonitor.uploadListeners = Collections.singletonList(uploaded::add);
        PageMonitor.addMonitorListener(listener);
        PageMonitor.pixelCheckInterval = 20;
        // With checks every 20 ms and a 300 ms limit, the blank page reaches its timeout after
        // about 15 checks, well inside the loop's bound below.
        PageMonitor.pixelCheckTimeout = 300;
        View page = new View(RuntimeEnvironment.getApplication());
        // Laid out so the view has a 200×400 area to sample; a view that was never laid out would
        // measure 0×0.
        page.layout(0, 0, 200, 400);

        PageMonitor monitor = new PageMonitor();
        monitor.onPageCreate();
        monitor.startCheck(2, page, "home", 20, 0.99f);
        // Ends as soon as any callback is heard, or after 200 rounds of a 10 ms sleep plus a
        // looper drain, which is about 2 seconds.
        for (int i = 0; i < 200 && heard.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        monitor.onPageFinish();
        monitor.onPageStop();

        // Only the timeout is heard: neither a check result nor an error arrives for the blank
        // page, even after finish and stop.
        assertEquals(Collections.singletonList("timeout"), heard);
        assertEquals(1, uploaded.size());
        assertEquals("home", uploaded.get(0).tag);
        // The handed-on record carries reason 2 for this check, the case the class comment
        // describes as a timeout.
        assertEquals(2, uploaded.get(0).checkOverReason);
    }
}
