package com.ximalaya.audalgs.hisound;

/**
 * Stand-in for the sound effect engine's pull result: how many samples a pull gave, their
 * timestamp in nanoseconds and whether the stream has ended.
 */
public class PullInfo {

    private final int numSamples;
    private final long timestamp;
    private final boolean eos;

    public PullInfo(int numSamples, long timestamp, boolean eos) {
        this.numSamples = numSamples;
        this.timestamp = timestamp;
        this.eos = eos;
    }

    public int getNumSamples() {
        return numSamples;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEos() {
        return eos;
    }
}
