package callback;

/**
 * Progress of one upload: bytes sent so far of the total, for the record under recordKey.
 */
public interface ProgressListener {

    void onProgress(String recordKey, long bytesWritten, long totalSize);
}
