package com.google.android.exoplayer2.analytics;

/**
 * Stand-in for the forked ExoPlayer's process-wide store (obfuscated members), which no served
 * ExoPlayer release holds. {@code e} keeps, for this process, whether the live rebuffer config is
 * in use.
 */
public final class ExoPlayerProcessStore {

    private static volatile boolean useLiveConfig;

    private ExoPlayerProcessStore() {}

    public static void e(boolean useLiveConfig) {
        ExoPlayerProcessStore.useLiveConfig = useLiveConfig;
    }
}
