package com.ximalaya.audalgs.hisound;

/**
 * Stand-in for the sound effect engine's pipeline (a native audio library that is not in the tree
 * nor served). No engine can be loaded here: {@code init} fails, so its callers drop the pipeline
 * and play the audio unchanged; pushes are ignored and a pull gives no samples and the end of
 * stream.
 */
public class Pipeline {

    public String createEffectsConfig(boolean withDefaults) {
        return "{}";
    }

    public void init(String workPath, String config) {
        throw new IllegalStateException("sound effect engine not available");
    }

    public void reinitModule(String workPath, String config) {
        throw new IllegalStateException("sound effect engine not available");
    }

    public void play() {
    }

    public void pause() {
    }

    public void seek(long timestampNs) {
    }

    public void stop() {
    }

    public void release() {
    }

    public void pushPcm(byte[][] frames, int offset, int numSamples, long timestampNs) {
    }

    public void pushPcm(byte[][] frames, int offset, int numSamples, long timestampNs, boolean eos) {
    }

    public PullInfo pullPcm(byte[][] frames, int offset, int maxSamples, long timeoutNs) {
        return new PullInfo(0, 0L, true);
    }

    public void setParameterChange(String module, String parameter, long timestampNs, float value, boolean smooth) {
    }
}
