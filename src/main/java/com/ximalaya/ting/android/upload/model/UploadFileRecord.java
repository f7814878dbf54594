/*
 * Holds the resumable upload state of one file as plain mutable fields. The file's absolute path
 * is fixed at construction, and every other field is set and read by whoever writes and restores
 * the record. Nothing here checks the fields against each other, so the caller must keep offset,
 * size and contexts consistent.
 */
package com.ximalaya.ting.android.upload.model;

import java.io.File;

/**
 * Progress of a resumable upload of one file: the block contexts uploaded so far, the offset and
 * size, when it was written, and the server, token and ids of the upload, so that it can resume.
 */
public class UploadFileRecord {
    private final String filePath;
    /**
     * The array is stored as given, not copied, so later changes to it show through the record.
     */
    private String[] contexts;
    private long modifyTime;
    private long offset;
    private long size;
    private String serverIp;
    private String cdnIp;
    private String multipartId;
    private String traceId;
    private TokenResponse tokenResponse;

    public UploadFileRecord(File file) {
        // A null file leaves the path null instead of failing, so getFilePath can return null.
        this.filePath = file != null ? file.getAbsolutePath() : null;
    }

    public String getFilePath() {
        return filePath;
    }

    public String[] getContexts() {
        return contexts;
    }

    public void setContexts(String[] contexts) {
        this.contexts = contexts;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setCdnIp(String cdnIp) {
        this.cdnIp = cdnIp;
    }

    public String getMultipartId() {
        return multipartId;
    }

    public void setMultipartId(String multipartId) {
        this.multipartId = multipartId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public TokenResponse getTokenResponse() {
        return tokenResponse;
    }

    public void setTokenResponse(TokenResponse tokenResponse) {
        this.tokenResponse = tokenResponse;
    }
}
