/*
 * Adapts an InputStream to the DataSource interface and keeps its own read position, because the
 * stream does not report one. read advances mCurrentPos by the bytes it returns. seek is built on
 * reset and skip, so it works only when the stream reports mark support. size is never available.
 * Each IOException is logged and then rethrown.
 */
package com.ximalaya.audalgs.hisound;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream 的数据来源
 */
public class InputStreamDataSource implements DataSource {
    private static final String TAG = "InputStreamDataSource";

    private final InputStream mInputStream;
    private final boolean mMarkSupported;
    /**
     * Bytes consumed since creation or since the last seek; whence 0 sets it back to 0.
     */
    private long mCurrentPos;

    /**
     * Creates a new {@link InputStreamDataSource} for the given {@link InputStream}.
     *
     * @param inputStream {@link InputStream} instance to wrap
     */
    public InputStreamDataSource(InputStream inputStream) {
        // getClass throws NullPointerException for a null stream, so a null argument fails here,
        // at construction.
        inputStream.getClass();
        mInputStream = inputStream;
        // Sampled once; this value decides both isSeekable and whether seek may proceed.
        mMarkSupported = inputStream.markSupported();
        mCurrentPos = 0;
    }

    @Override
    public boolean isSeekable() {
        return mMarkSupported;
    }

    @Override
    public boolean isSized() {
        return false;
    }

    @Override
    public int read(byte[] buffer) throws Exception {
        try {
            int readBytes = mInputStream.read(buffer);
            // A result of -1 at end of stream, or 0, leaves the position unchanged.
            if (readBytes > 0) mCurrentPos += readBytes;
            return readBytes;
        } catch (IOException exception) {
            Log.e(TAG, exception.getMessage(), exception);
            throw exception;
        }
    }

    @Override
    public long seek(int whence, long value) throws Exception {
        if (!mMarkSupported) {
            throw new UnsupportedOperationException();
        }
        // Whence 0 resets to position 0 and ignores value; whence 1 moves relative to the current
        // position by value; any other whence throws.
        switch (whence) {
            case 0:
                try {
                    mInputStream.reset();
                    mCurrentPos = 0;
                } catch (IOException exception) {
                    Log.e(TAG, exception.getMessage(), exception);
                    throw exception;
                }
                break;

            case 1:
                final long nextPos = mCurrentPos + value;
                // Example: at position 100, a value of 50 gives nextPos 150, so skip(50) runs and
                // the position grows by the bytes actually skipped, which may be fewer than 50.
                if (nextPos > mCurrentPos) {
                    try {
                        mCurrentPos += mInputStream.skip(value);
                    } catch (IOException exception) {
                        Log.e(TAG, exception.getMessage(), exception);
                        throw exception;
                    }
                } else if (nextPos < mCurrentPos) {
                    try {
                        mInputStream.reset();
                        // Example: at position 100, a value of -30 gives nextPos 70, so the stream
                        // is reset, 70 bytes are skipped, and the position becomes the count
                        // actually skipped. A value of 0 changes nothing.
                        mCurrentPos = mInputStream.skip(nextPos);
                    } catch (IOException exception) {
                        Log.e(TAG, exception.getMessage(), exception);
                        throw exception;
                    }
                }
                break;

            default:
                throw new UnsupportedOperationException();
        }
        // Returns the position after the move.
        return mCurrentPos;
    }

    @Override
    public long size() throws Exception {
        throw new UnsupportedOperationException();
    }
}
