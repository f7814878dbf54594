/*
 * Serializes cache publishing across threads in this process and across processes by pairing a
 * shared per-path ReentrantLock with an exclusive FileLock on a lock file in a sibling directory
 * of the cache directory. Both public entry points resolve a cache directory and pass it to
 * acquireCacheDir, which takes the in-process lock first and then opens and locks the file. The
 * returned Handle owns all four resources, and closing it releases them in reverse order. The
 * Handle must be closed on the acquiring thread, since ReentrantLock.unlock throws for any other
 * thread.
 */
package com.ximalaya.ting.android.xmccmanager.hotupdate;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Publish lock that combines an in-process lock with a file lock on
 * {@code .xmcc_publish_locks/cache.lock}.
 */
public final class CocosPublishLock {

    private static final String LOCK_DIR_NAME = ".xmcc_publish_locks";
    private static final String LOCK_FILE_NAME = "cache.lock";

    /**
     * Keyed by the absolute lock-file path, so every call that resolves to the same lock file,
     * through either entry point, contends on one ReentrantLock instance.
     */
    private static final ConcurrentHashMap<String, ReentrantLock> LOCAL_LOCKS = new ConcurrentHashMap<>();

    private CocosPublishLock() {
    }

    public static final class Handle implements Closeable {
        private final ReentrantLock localLock;
        private final RandomAccessFile lockFile;
        private final FileChannel channel;
        private final FileLock fileLock;
        /**
         * Makes close idempotent; a second call would otherwise unlock the ReentrantLock once more
         * than it was locked.
         */
        private boolean closed;

        private Handle(ReentrantLock localLock, RandomAccessFile lockFile, FileChannel channel, FileLock fileLock) {
            this.localLock = localLock;
            this.lockFile = lockFile;
            this.channel = channel;
            this.fileLock = fileLock;
        }

        @Override
        public void close() {
            if (closed) {
                return;
            }
            closed = true;
            // The quiet helpers swallow only IOException, so the finally still frees the
            // in-process lock if a RuntimeException escapes them.
            try {
                releaseQuietly(fileLock);
                closeQuietly(channel);
                closeQuietly(lockFile);
            } finally {
                localLock.unlock();
            }
        }
    }

    /**
     * Acquire publish lock for the cache directory that is the parent of {@code resourcesDirName}.
     */
    public static Handle acquire(String resourcesDirName) throws IOException {
        // For "/data/cache/res" the cache dir is "/data/cache" and the lock file becomes
        // "/data/.xmcc_publish_locks/cache.lock"; a bare name with no separator has no parent and
        // is rejected.
        File resourcesDir = new File(resourcesDirName);
        File parentDir = resourcesDir.getParentFile();
        if (parentDir == null) {
            throw new IOException("resources dir has no parent: " + resourcesDirName);
        }
        return acquireCacheDir(parentDir);
    }

    /**
     * Acquire publish lock for a cache directory.
     * cache.lock will be stored in .xmcc_publish_locks under the parent directory of cacheDir.
     */
    public static Handle acquireCache(String cacheDirName) throws IOException {
        // acquireCache("/data/cache") resolves to the same lock file as
        // acquire("/data/cache/res"), so both callers exclude each other.
        File cacheDir = new File(cacheDirName);
        return acquireCacheDir(cacheDir);
    }

    private static Handle acquireCacheDir(File cacheDir) throws IOException {
        File parentDir = cacheDir.getParentFile();
        if (parentDir == null) {
            throw new IOException("cache dir has no parent: " + cacheDir);
        }
        File lockDir = new File(parentDir, LOCK_DIR_NAME);
        File lockFile = new File(lockDir, LOCK_FILE_NAME);
        String lockKey = lockFile.getAbsolutePath();

        ReentrantLock localLock = new ReentrantLock();
        // putIfAbsent is atomic, so concurrent first callers agree on one instance and the losers
        // drop the lock they just built.
        ReentrantLock existing = LOCAL_LOCKS.putIfAbsent(lockKey, localLock);
        if (existing != null) {
            localLock = existing;
        }

        // Taken before the file lock because file locks belong to the whole JVM; a second thread
        // calling channel.lock on another channel to the same file would get
        // OverlappingFileLockException instead of waiting.
        localLock.lock();
        RandomAccessFile raf = null;
        FileChannel channel = null;
        FileLock fileLock = null;
        try {
            // Checking isDirectory again after a failed mkdirs accepts a directory that another
            // process created in between.
            if (!lockDir.isDirectory() && !lockDir.mkdirs() && !lockDir.isDirectory()) {
                throw new IOException("create publish lock dir failed: " + lockDir);
            }
            raf = new RandomAccessFile(lockFile, "rw");
            channel = raf.getChannel();
            // Blocks until no other process holds the file lock, while this thread keeps the
            // in-process lock so local callers wait behind it.
            fileLock = channel.lock();
            return new Handle(localLock, raf, channel, fileLock);
        } catch (IOException | RuntimeException e) {
            releaseQuietly(fileLock);
            closeQuietly(channel);
            closeQuietly(raf);
            localLock.unlock();
            throw e;
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    private static void releaseQuietly(FileLock fileLock) {
        if (fileLock == null) {
            return;
        }
        try {
            fileLock.release();
        } catch (IOException ignored) {
        }
    }
}
