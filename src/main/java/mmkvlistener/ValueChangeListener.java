package mmkvlistener;

/**
 * Told of an MMKV value saved, deleted or updated in any process: the sender's pid, when, the
 * MMKV file and the key.
 */
public interface ValueChangeListener {
    void onSave(int pid, long timestamp, String fileName, String key);

    void onDelete(int pid, long timestamp, String fileName, String key);

    void onUpdate(int pid, long timestamp, String fileName, String key);
}
