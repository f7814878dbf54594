package com.ximalaya.ting.kid.baseutils.cache;

import android.os.SystemClock;
import android.util.LruCache;

/**
 * An LRU cache of at most maxSize entries whose entries expire a fixed time (ms) after they were
 * put; an expired entry reads as absent.
 */
public class TimelinessCache<K, V> {

    private final LruCache<K, Entry<V>> cache;
    private final long timeout;

    public TimelinessCache(int maxSize, long timeout) {
        this.cache = new LruCache<>(maxSize);
        this.timeout = timeout;
    }

    public synchronized V get(K key) {
        Entry<V> entry = cache.get(key);
        if (entry == null) {
            return null;
        }
        if (SystemClock.elapsedRealtime() - entry.time > timeout) {
            cache.remove(key);
            return null;
        }
        return entry.value;
    }

    public synchronized void put(K key, V value) {
        cache.put(key, new Entry<>(value, SystemClock.elapsedRealtime()));
    }

    public synchronized void clear() {
        cache.evictAll();
    }

    private static class Entry<V> {
        final V value;
        final long time;

        Entry(V value, long time) {
            this.value = value;
            this.time = time;
        }
    }
}
