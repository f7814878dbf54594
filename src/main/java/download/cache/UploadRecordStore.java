/*
 * Stores upload file records by key, with lookup, insert and removal.
 */
package download.cache;

import com.ximalaya.ting.android.upload.model.UploadFileRecord;

public interface UploadRecordStore {

    UploadFileRecord get(String key);

    void put(String key, UploadFileRecord record);

    void delete(String key);
}
