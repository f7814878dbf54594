package com.ximalaya.audalgs.hisound;

/**
 * A source of audio bytes for the sound pipeline.
 */
public interface DataSource {
    boolean isSeekable();

    boolean isSized();

    int read(byte[] buffer) throws Exception;

    long seek(int whence, long value) throws Exception;

    long size() throws Exception;
}
