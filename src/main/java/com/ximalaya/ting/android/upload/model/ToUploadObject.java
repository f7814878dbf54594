/*
 * Collects the files of one upload job in the order they are added and tracks how far the job has
 * come. Uploaders find an item by its upload key and report its server url, id and duration
 * through setFileUploadUrl. That call also adds the file's size to the uploaded byte count and
 * says whether every item is now done. getTotalSize and getHadUploadedSize together give the job's
 * progress, and resetHadUploadedSize restarts the count.
 */
package com.ximalaya.ting.android.upload.model;

import com.ximalaya.ting.android.upload.IUpCancellationSignal;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plain upload job: items are added in order; the bytes of the items already uploaded count
 * towards the job's progress.
 */
public class ToUploadObject implements IToUploadObject {
    private final List<UploadItem> uploadItems = new ArrayList<>();
    private final Map<String, Object> responseObjs = new HashMap<>();
    private JSONObject uploadResponse;
    private long hadUploadedSize;

    public void addUploadItem(UploadItem item) {
        // Null items are dropped, so the loops below can call methods on each item without a null
        // check.
        if (item != null) {
            uploadItems.add(item);
        }
    }

    @Override
    public List<UploadItem> getUploadItems() {
        return uploadItems;
    }

    @Override
    public UploadItem getUploadItem(String uploadKey) {
        for (UploadItem item : uploadItems) {
            // A null key matches nothing, so the lookup returns null. With duplicate keys the item
            // added first wins.
            if (uploadKey != null && uploadKey.equals(item.getUploadKey())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean setFileUploadUrl(String uploadKey, String fileUrl, long uploadId, float duration) {
        UploadItem item = getUploadItem(uploadKey);
        if (item != null) {
            item.setUploaded(fileUrl, uploadId, duration);
            // Adds the file's current length on disk. An unknown key adds nothing but still goes
            // on to the completeness check below.
            hadUploadedSize += item.getFileSize();
        }
        for (UploadItem each : uploadItems) {
            // An item is pending only when it has neither an id nor a url, so either one is enough
            // to count it as done. Example: three items where one has id 0 and a null url gives
            // false.
            if (each.getUploadId() == 0 && (each.getFileUrl() == null || each.getFileUrl().isEmpty())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setUploadResponse(JSONObject response) {
        uploadResponse = response;
    }

    @Override
    public void setUploadResponseObj(String uploadKey, Object response) {
        responseObjs.put(uploadKey, response);
    }

    @Override
    public long getTotalSize() {
        long total = 0;
        for (UploadItem item : uploadItems) {
            total += item.getFileSize();
        }
        return total;
    }

    @Override
    public long getHadUploadedSize() {
        return hadUploadedSize;
    }

    @Override
    public void resetHadUploadedSize() {
        hadUploadedSize = 0;
    }

    @Override
    public IUpCancellationSignal getUpCancellationSignal() {
        return null;
    }

    @Override
    public String getUploadHost() {
        return null;
    }
}
