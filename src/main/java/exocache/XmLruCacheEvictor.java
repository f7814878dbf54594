/*
 * Tracks every span the cache reports in a set ordered by last touch time and keeps a running
 * total of their bytes. Adding a span, or starting a file of known length, evicts from the oldest
 * end until the total plus the needed space fits within maxBytes. The eviction loop ends only
 * because removing a span through the cache reports it back through onSpanRemoved, which shrinks
 * the total.
 */
package exocache;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheEvictor;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;

import java.util.TreeSet;

/**
 * Evicts the least recently used cache spans once the cache would grow past its byte limit.
 */
public class XmLruCacheEvictor implements CacheEvictor {

    private final long maxBytes;
    private final TreeSet<CacheSpan> leastRecentlyUsed;
    private long currentSize;

    public XmLruCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
        this.leastRecentlyUsed = new TreeSet<>(XmLruCacheEvictor::compare);
    }

    @Override
    public boolean requiresCacheSpanTouches() {
        return true;
    }

    @Override
    public void onCacheInitialized() {
    }

    @Override
    public void onStartFile(Cache cache, String key, long position, long length) {
        if (length != C.LENGTH_UNSET) {
            evictCache(cache, length);
        }
    }

    @Override
    public void onSpanAdded(Cache cache, CacheSpan span) {
        leastRecentlyUsed.add(span);
        currentSize += span.length;
        evictCache(cache, 0);
    }

    @Override
    public void onSpanRemoved(Cache cache, CacheSpan span) {
        leastRecentlyUsed.remove(span);
        currentSize -= span.length;
    }

    @Override
    public void onSpanTouched(Cache cache, CacheSpan oldSpan, CacheSpan newSpan) {
        // A touch is a remove followed by an add, so the span moves to the newest end with its new
        // timestamp, and the add may trigger eviction.
        onSpanRemoved(cache, oldSpan);
        onSpanAdded(cache, newSpan);
    }

    private void evictCache(Cache cache, long requiredSpace) {
        while (currentSize + requiredSpace > maxBytes && !leastRecentlyUsed.isEmpty()) {
            cache.removeSpan(leastRecentlyUsed.first());
        }
    }

    /**
     * Ties on timestamp fall back to CacheSpan's own ordering, so that distinct spans touched in
     * the same millisecond are not treated as equal and dropped by the TreeSet.
     */
    private static int compare(CacheSpan lhs, CacheSpan rhs) {
        long diff = lhs.lastTouchTimestamp - rhs.lastTouchTimestamp;
        if (diff == 0) {
            return lhs.compareTo(rhs);
        }
        return lhs.lastTouchTimestamp < rhs.lastTouchTimestamp ? -1 : 1;
    }
}
