package bg;

import com.ximalaya.ting.android.upload.model.UploadFileRecord;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import download.cache.UploadRecordStore;

/**
 * The record stores a DownloadConfig falls back to when its builder sets none.
 */
public final class CacheProviders {

    private static final UploadRecordStore DEFAULT = new MemoryStore();

    public static UploadRecordStore getDefault() {
        return DEFAULT;
    }

    /** Keeps upload records in memory for the life of the process. */
    public static class MemoryStore implements UploadRecordStore {
        private final Map<String, UploadFileRecord> records = new ConcurrentHashMap<>();

        @Override
        public UploadFileRecord get(String key) {
            return key == null ? null : records.get(key);
        }

        @Override
        public void put(String key, UploadFileRecord record) {
            if (key != null && record != null) {
                records.put(key, record);
            }
        }

        @Override
        public void delete(String key) {
            if (key != null) {
                records.remove(key);
            }
        }
    }
}
