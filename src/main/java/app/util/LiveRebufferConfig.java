package app.util;

/**
 * Remote settings for live video rebuffering: which plan, the rebuffer range in ms, the playback
 * speed range in percent, how many steps between them, and whether (and how often, in ms) the
 * stepped state clears itself.
 */
public class LiveRebufferConfig {
    private static final LiveRebufferConfig INSTANCE = new LiveRebufferConfig();

    public volatile int planIndex;
    public volatile int rebufferMinMs;
    public volatile int rebufferMaxMs;
    public volatile int speedMin;
    public volatile int speedMax;
    public volatile int stepCount;
    public volatile boolean autoClear;
    public volatile int autoClearIntervalMs;

    public static LiveRebufferConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfig(int planIndex, int rebufferMinMs, int rebufferMaxMs, int speedMin,
                                       int speedMax, int stepCount, boolean autoClear, int autoClearIntervalMs) {
        this.planIndex = planIndex;
        this.rebufferMinMs = rebufferMinMs;
        this.rebufferMaxMs = rebufferMaxMs;
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.stepCount = stepCount;
        this.autoClear = autoClear;
        this.autoClearIntervalMs = autoClearIntervalMs;
    }
}
