package com.ximalaya.ting.android.exoplayer.exception;

import java.io.IOException;

/**
 * A local media file that holds no bytes at the requested position (empty file, or a position
 * past its end).
 */
public class FileEOFException extends IOException {

    public FileEOFException(String message) {
        super(message);
    }

    /**
     * True when the data source failure was caused by a FileEOFException.
     */
    public static boolean isCausedByFileEOFException(IOException exception) {
        return exception != null && exception.getCause() instanceof FileEOFException;
    }
}
