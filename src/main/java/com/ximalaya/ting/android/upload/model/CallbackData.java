package com.ximalaya.ting.android.upload.model;

/**
 * The backend's callback part of a make-file response: the stored file's id and its processing
 * result.
 */
public class CallbackData {

    private long fileId;
    private ProcessResult processResult;

    public long getFileId() {
        return fileId;
    }

    public ProcessResult getProcessResult() {
        return processResult;
    }

    /** What the backend found in the file, e.g. an audio's length in seconds. */
    public static class ProcessResult {

        private float duration;

        public float getDuration() {
            return duration;
        }
    }
}
