package com.ximalaya.ting.android.upload.model;

import java.io.File;

/**
 * One file of an upload: where it lies, its upload type, the response field that names it
 * (e.g. "audioId"), the caller type (app key) and an optional app secret; the server's id and
 * url are filled in once it is uploaded.
 */
public class UploadItem {
    private final String filePath;
    private final String uploadType;
    private final String idFieldName;
    private final String callerType;
    private final String appSecret;
    private String uploadTypeNew;
    private String sessionId;
    private boolean adaptorOld;
    private long uploadId;
    private String fileUrl;
    private float duration;

    public UploadItem(String filePath, String uploadType, String idFieldName, String callerType) {
        this(filePath, uploadType, idFieldName, callerType, null);
    }

    public UploadItem(String filePath, String uploadType, String idFieldName, String callerType, String appSecret) {
        this.filePath = filePath;
        this.uploadType = uploadType;
        this.idFieldName = idFieldName;
        this.callerType = callerType;
        this.appSecret = appSecret;
    }

    public String getFilePath() {
        return filePath;
    }

    /** The key the upload record and its answer are filed under: the file's absolute path. */
    public String getUploadKey() {
        return filePath == null ? null : new File(filePath).getAbsolutePath();
    }

    public long getFileSize() {
        return filePath == null ? 0 : new File(filePath).length();
    }

    public String getUploadType() {
        return uploadType;
    }

    public String getCallerType() {
        return callerType;
    }

    /** The new upload service takes the same caller type as the app key. */
    public String getCallerTypeNew() {
        return callerType;
    }

    public String getUploadTypeNew() {
        return uploadTypeNew != null ? uploadTypeNew : uploadType;
    }

    public void setUploadTypeNew(String uploadTypeNew) {
        this.uploadTypeNew = uploadTypeNew;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isAdaptorOld() {
        return adaptorOld;
    }

    public long getUploadId() {
        return uploadId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    void setUploaded(String fileUrl, long uploadId, float duration) {
        this.fileUrl = fileUrl;
        this.uploadId = uploadId;
        this.duration = duration;
    }
}
