package flutter.touch;

import android.util.LongSparseArray;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A cache of copies of {@link MotionEvent} objects, to be retrieved later.
 *
 * <p>Call {@link #cacheEvent(MotionEvent)} to add a new event to the cache; the returned {@link TouchKey}
 * retrieves it later through {@link #removeEvent(TouchKey)}.
 */
public final class TouchEventCache
{
    /**
     * Key referring to a cached motion event.
     */
    public static class TouchKey
    {
        public final long id;

        /**
         * Shared by all keys. incrementAndGet runs before use, so the first id issued is 1.
         */
        public static final AtomicLong nextId = new AtomicLong(0);

        public TouchKey(final long id)
        {
            this.id = id;
        }

        public static long idOf(final TouchEventCache.TouchKey key)
        {
            return key.getId();
        }

        @NonNull
        public static TouchEventCache.TouchKey createNext()
        {
            return TouchEventCache.TouchKey.of(TouchEventCache.TouchKey.nextId.incrementAndGet());
        }

        @NonNull
        public static TouchEventCache.TouchKey of(final long id)
        {
            return new TouchEventCache.TouchKey(id);
        }

        /**
         * Returns the key's id.
         *
         * @return The key ID.
         */
        public long getId()
        {
            return this.id;
        }
    }

    public final LongSparseArray<MotionEvent> events = new LongSparseArray<>();

    /**
     * Min-heap of cached ids. Ids only increase, so the head is the oldest entry.
     */
    public final PriorityQueue<Long> pendingIds = new PriorityQueue<>();

    /**
     * Created lazily without locking, so the first calls must come from one thread to get a single
     * instance.
     */
    public static TouchEventCache instance;

    @NonNull
    public static TouchEventCache getInstance()
    {
        if (null == TouchEventCache.instance)
        {
            TouchEventCache.instance = new TouchEventCache();
        }
        return TouchEventCache.instance;
    }

    /**
     * Removes and returns the {@link MotionEvent} that is associated with the given {@link TouchEventCache.TouchKey}.
     * Events cached before it are dropped.
     *
     * @param key The key.
     * @return The cached event, or {@code null} if removed or no event could be found for the provided key.
     */
    @Nullable
    public MotionEvent removeEvent(@NonNull TouchEventCache.TouchKey key)
    {
        // Drops every entry older than the key. With ids 1, 2 and 3 cached, removing 3 also
        // discards 1 and 2.
        while (!this.pendingIds.isEmpty() && (this.pendingIds.peek() < TouchEventCache.TouchKey.idOf(key)))
        {
            this.events.remove(this.pendingIds.poll());
        }
        if (!this.pendingIds.isEmpty() && (this.pendingIds.peek() == TouchEventCache.TouchKey.idOf(key)))
        {
            this.pendingIds.poll();
        }
        // A key that was already removed or dropped gives null.
        final MotionEvent event = this.events.get(TouchEventCache.TouchKey.idOf(key));
        this.events.remove(TouchEventCache.TouchKey.idOf(key));
        return event;
    }

    /**
     * Stores a copy of the event in the cache so that it can be retrieved later using the returned key.
     *
     * @param event The original event.
     * @return The key referring to the cached copy.
     */
    @NonNull
    public TouchEventCache.TouchKey cacheEvent(@NonNull final MotionEvent event)
    {

        final TouchEventCache.TouchKey k = TouchEventCache.TouchKey.createNext();
        // Store a copy of the event.
        final MotionEvent copy = MotionEvent.obtain(event);
        // The stored copy is independent of the original, which the caller may recycle.
        this.events.put(TouchEventCache.TouchKey.idOf(k), copy);
        this.pendingIds.add(TouchEventCache.TouchKey.idOf(k));

        return k;
    }
}
