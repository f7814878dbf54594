package com.ximalaya.ting.android.upload.model;

import com.ximalaya.ting.android.upload.IUpCancellationSignal;

import org.json.JSONObject;

import java.util.List;

/** A set of files uploaded as one job; the upload tasks walk its items one by one. */
public interface IToUploadObject {
    List<UploadItem> getUploadItems();

    /** The item filed under the key, or null. */
    UploadItem getUploadItem(String uploadKey);

    /** Records the server's url and id for the item; true once every item has been uploaded. */
    boolean setFileUploadUrl(String uploadKey, String fileUrl, long uploadId, float duration);

    void setUploadResponse(JSONObject response);

    void setUploadResponseObj(String uploadKey, Object response);

    long getTotalSize();

    long getHadUploadedSize();

    void resetHadUploadedSize();

    IUpCancellationSignal getUpCancellationSignal();

    /** A host to upload to instead of the default one, or null. */
    String getUploadHost();
}
