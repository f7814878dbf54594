package com.ximalaya.ting.android.upload.model;

/**
 * The answer to making a file from its uploaded blocks: the file's url and the callback data.
 */
public class MkFileResponse {

    private String fileUrl;
    private CallbackData callbackData;

    public String getFileUrl() {
        return fileUrl;
    }

    public CallbackData getCallbackData() {
        return callbackData;
    }
}
