package app.live;

/**
 * The rebuffer threshold used for live streams. It starts at the default and goes back to it on
 * reset, which CustomLoadControl calls whenever it reconfigures its buffers.
 */
public class LiveBufferConfig {
    public static final int DEFAULT_REBUFFER_MS = 2000;

    private static final LiveBufferConfig INSTANCE = new LiveBufferConfig();

    private volatile int rebufferMs = DEFAULT_REBUFFER_MS;

    public static LiveBufferConfig getInstance() {
        return INSTANCE;
    }

    public int getRebufferMs() {
        return rebufferMs;
    }

    public void reset() {
        rebufferMs = DEFAULT_REBUFFER_MS;
    }
}
