/*
 * run() sleeps and waits for work posted to mainHandler, so it must run on a thread other than
 * that handler's; on the handler's own thread each wait would last the whole timeout. Each turn
 * checks, in order, the cancel flag, the timeout and the view, then measures. Every listener call
 * ends the loop, and isRunning is true only while run() is active.
 */
package com.ximalaya.ting.android.pagemonitor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Checks whether a page still shows blank. Every checkInterval ms the view is drawn (on the main
 * thread, through the handler) into a small bitmap, and the share of sampled pixels equal to the
 * most common colour is measured; once it falls below the threshold the page has content and the
 * listener gets a non-blank result. No content within pixelCheckTimeout ms gives onTimeOut; a view
 * that is gone gives onMonitorError.
 */
public class PageMonitorTask implements Runnable {
    /**
     * Held weakly so the task does not keep the page's view alive; once the view is collected, the
     * next turn reports error -1.
     */
    private final WeakReference<View> viewRef;
    private final PageMonitorListener listener;
    private final Handler mainHandler;
    private boolean showReport;
    private int checkInterval = MonitorConfig.defaultCheckInterval;
    private float threshold = MonitorConfig.defaultCheckThreshold;
    /**
     * The sleep between turns is the larger of this and checkInterval. With the defaults (500 and
     * 100), a turn comes every 500 ms plus the time the measurement takes.
     */
    private int pixelCheckInterval = 100;
    private int pixelCheckTimeout = 10000;
    /**
     * The timeout counts from this value. If setStartTime is never called it stays 0, and the
     * first turn already reports onTimeOut.
     */
    private long startTime;
    private volatile boolean running;
    private volatile boolean cancelled;
    /**
     * -1 until a measurement succeeds; turns that measure nothing leave the previous value in
     * place.
     */
    private volatile float lastBlankRatio = -1;
    private volatile int checks;

    public PageMonitorTask(View view, PageMonitorListener listener, Handler mainHandler) {
        this.viewRef = new WeakReference<>(view);
        this.listener = listener;
        this.mainHandler = mainHandler;
    }

    public void setShowReport(boolean showReport) {
        this.showReport = showReport;
    }

    public void setCheckInterval(int checkInterval) {
        this.checkInterval = checkInterval;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setPixelCheckInterval(int pixelCheckInterval) {
        this.pixelCheckInterval = pixelCheckInterval;
    }

    public void setPixelCheckTimeout(int pixelCheckTimeout) {
        this.pixelCheckTimeout = pixelCheckTimeout;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isRunning() {
        return running;
    }

    public void cancel() {
        cancelled = true;
    }

    public View getView() {
        return viewRef.get();
    }

    /** The numbers of the last check, for the debug report. */
    public Object getCheckData() {
        Map<String, Object> data = new HashMap<>();
        data.put("checks", checks);
        data.put("blankRatio", lastBlankRatio);
        data.put("threshold", threshold);
        return data;
    }

    public String getDebugInfo() {
        return "checks=" + checks + ";blankRatio=" + lastBlankRatio + ";threshold=" + threshold
                + ";interval=" + checkInterval + ";showReport=" + showReport;
    }

    /** "blank" or "content" for the last check, "unchecked" before the first. */
    public String getBlankCheckResult() {
        return lastBlankRatio < 0 ? "unchecked" : lastBlankRatio >= threshold ? "blank" : "content";
    }

    @Override
    public void run() {
        running = true;
        try {
            while (!cancelled) {
                if (System.currentTimeMillis() - startTime > pixelCheckTimeout) {
                    listener.onTimeOut();
                    return;
                }
                View view = viewRef.get();
                if (view == null) {
                    listener.onMonitorError(-1, "view released");
                    return;
                }
                // -1 when the view has no size yet or the main thread did not finish within the
                // wait. Such turns count in checks but give no result.
                float ratio = measureOnMain(view);
                checks++;
                if (ratio >= 0) {
                    lastBlankRatio = ratio;
                    // With threshold 0.99, for example, 980 of 1000 sampled pixels in one colour
                    // gives 0.98, which counts as content and ends the task.
                    if (ratio < threshold) {
                        listener.onCheckResult(new PageCheckResult(false, System.currentTimeMillis()));
                        return;
                    }
                }
                Thread.sleep(Math.max(checkInterval, pixelCheckInterval));
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; an interrupted task ends without calling the listener.
            Thread.currentThread().interrupt();
        } finally {
            running = false;
        }
    }

    /** The blank share of the view's pixels, or -1 when it can't be drawn yet. */
    private float measureOnMain(final View view) throws InterruptedException {
        // The array lets the posted lambda hand back its value, and the latch makes this thread
        // wait for it.
        final float[] result = {-1};
        final CountDownLatch done = new CountDownLatch(1);
        mainHandler.post(() -> {
            try {
                result[0] = measure(view);
            } finally {
                done.countDown();
            }
        });
        // If the wait runs out, the result stays -1 and the turn counts as unmeasured.
        done.await(pixelCheckTimeout, TimeUnit.MILLISECONDS);
        return result[0];
    }

    private static float measure(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (w <= 0 || h <= 0) {
            return -1;
        }
        // Shrinks the view so its longer side is about 100 pixels: a 1080 x 2340 view gives scale
        // 23 and a 46 x 101 bitmap.
        int scale = Math.max(1, Math.max(w, h) / 100);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w / scale), Math.max(1, h / scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / scale, 1f / scale);
        view.draw(canvas);
        Map<Integer, Integer> counts = new HashMap<>();
        // With the default step of 2, that bitmap samples 23 columns by 51 rows, which is 1173
        // pixels.
        int step = Math.max(1, MonitorConfig.minSampleSize);
        int total = 0;
        int most = 0;
        for (int y = 0; y < bitmap.getHeight(); y += step) {
            for (int x = 0; x < bitmap.getWidth(); x += step) {
                Integer c = bitmap.getPixel(x, y);
                Integer n = counts.get(c);
                int count = n == null ? 1 : n + 1;
                counts.put(c, count);
                most = Math.max(most, count);
                total++;
            }
        }
        // Frees the pixel memory now, since each turn makes a new bitmap.
        bitmap.recycle();
        return total == 0 ? -1 : (float) most / total;
    }
}
