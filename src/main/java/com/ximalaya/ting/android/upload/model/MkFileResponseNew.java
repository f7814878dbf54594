package com.ximalaya.ting.android.upload.model;

/**
 * The answer to merging a file's uploaded chunks: its upload id, its url and its meta info.
 */
public class MkFileResponseNew {

    private long uploadId;
    private String freeFileUrl;
    private CallbackData.ProcessResult metaInfo;

    public long getUploadId() {
        return uploadId;
    }

    public String getFreeFileUrl() {
        return freeFileUrl;
    }

    public CallbackData.ProcessResult getMetaInfo() {
        return metaInfo;
    }
}
