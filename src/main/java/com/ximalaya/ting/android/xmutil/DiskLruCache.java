package com.ximalaya.ting.android.xmutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A size-bounded file cache in one directory: value {@code i} of entry {@code key} is the file
 * {@code key.i}. An edit writes {@code key.i.tmp}, which commit publishes and abort drops, so a
 * reader never sees a half-written value; flush evicts the least recently written entries while
 * the directory holds more than maxSize bytes.
 */
public final class DiskLruCache {

    private final File directory;
    private final long maxSize;
    private final Set<String> editing = new HashSet<>();

    private DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, maxSize);
    }

    /** The path of the entry's first value (it exists once an edit of it was committed). */
    public String getLocalPath(String key) {
        return new File(directory, key + ".0").getAbsolutePath();
    }

    /** Returns null while another edit of the same entry is open. */
    public synchronized Editor edit(String key) {
        return editing.add(key) ? new Editor(key) : null;
    }

    public synchronized void flush() {
        File[] files = directory.listFiles((d, n) -> !n.endsWith(".tmp"));
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        for (int i = 0; size > maxSize && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(new File(directory, key + "." + index + ".tmp"));
        }

        public void commit() throws IOException {
            finish(true);
        }

        public void abort() {
            finish(false);
        }

        private void finish(boolean publish) {
            File[] parts = directory.listFiles((d, n) -> n.startsWith(key + ".") && n.endsWith(".tmp")
                    && n.length() > key.length() + 5
                    && n.substring(key.length() + 1, n.length() - 4).matches("-?\\d+"));
            for (File tmp : parts == null ? new File[0] : parts) {
                if (publish) {
                    File clean = new File(directory, tmp.getName().substring(0, tmp.getName().length() - 4));
                    clean.delete();
                    tmp.renameTo(clean);
                } else {
                    tmp.delete();
                }
            }
            synchronized (DiskLruCache.this) {
                editing.remove(key);
            }
        }
    }
}
