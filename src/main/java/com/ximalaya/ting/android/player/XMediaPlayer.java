package com.ximalaya.ting.android.player;

/**
 * The player's callback types.
 */
public class XMediaPlayer {

    /**
     * Hears a copy of each decoded PCM buffer as it goes to the output.
     */
    public interface OnPlayDataOutputListener {
        void onPlayDataOutput(byte[] data);
    }

    /**
     * Also hears the number of frames played since the last flush with each buffer.
     */
    public interface OnPlayDataOutputListenerNew extends OnPlayDataOutputListener {
        void onPlayDataOutputAndFrameCount(byte[] data, int frameCount);
    }
}
