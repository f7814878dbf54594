package app.monitor;

/**
 * Hooks of the loader and loadable monitors: how many loadables may be alive at once, and what to
 * do when a monitor of the given type ("loader" or "loadable") finds too many.
 */
public interface MonitorLogCallback {
    int getMaxLoadableCount(int defaultCount);

    void onLog(String type);
}
