/*
 * Stores APM data in a SharedPreferences-backed cache that is resolved through ServiceRegistry, in
 * the main or player process only. init must run first: until it does, cache is null and saveData,
 * saveLatestEntry and updateEntryList do nothing. saveData either writes a map as JSON or, for the
 * "appData" key, passes it to recordEvent. recordEvent chooses a storage strategy by the event's
 * type: type 0 keeps one latest "timestamp:data" string per event; type 1 keeps a bounded set of
 * SimpleEntry strings; type 2 keeps a bounded set of MergedEntry strings. Set updates and JSON
 * writes run in order on one background HandlerThread; type 0 writes run on the caller's thread.
 */
package com.ximalaya.ting.android.apm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.ximalaya.ting.android.apm.data.PersonalEvent;
import com.ximalaya.ting.android.apmbase.service.ObservableCache;

import common.framework.core.base.cache.service.SPCacheAdapter;
import common.framework.core.base.cache.service.ServiceRegistry;
import common.framework.core.base.util.Logger;
import common.framework.core.base.util.ProcessUtil;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide singleton that holds the resolved cache, the background handler and the process
 * flag shared by all the recording methods.
 */
public class DataCacheManager {

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile DataCacheManager instance;

    static {
        // Registers DataCache as the ObservableCache implementation under "apm_data_cache", so
        // that init can later obtain it by that name.
        ServiceRegistry.getInstance().register(ObservableCache.class, new ServiceRegistry.Registration<>("apm_data_cache", DataCache.class));
    }

    public ObservableCache cache;
    /**
     * Bound to the looper of a single background thread, so posted writes run one at a time in the
     * order they were posted.
     */
    public Handler handler;
    public AtomicBoolean initialized = new AtomicBoolean(false);
    public WeakReference<Gson> gsonRef;

    /**
     * Despite its name, init sets this from isEnabled, so it is true in the main process as well
     * as the player process; recordEvent drops every event while it is false.
     */
    public boolean isPlayerProcess = false;

    /**
     * Matches any process whose name contains "player"; a null or empty name gives false.
     */
    public static boolean isPlayerProcess(Context context) {
        String processName = ProcessUtil.getProcessName(context);
        return !TextUtils.isEmpty(processName) && processName.contains("player");
    }

    public static DataCacheManager getInstance() {
        if (instance == null) {
            synchronized (DataCacheManager.class) {
                if (instance == null) {
                    instance = new DataCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each construction starts its own HandlerThread, so getInstance is the path that keeps this
     * to one thread per process.
     */
    public DataCacheManager() {
        HandlerThread thread = new HandlerThread("apm_data_manager");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void init(Context context) {
        synchronized (this) {
            // Recomputed on every call, even after the first init, before the initialized check
            // returns early.
            isPlayerProcess = isEnabled(context);
            if (initialized.get()) {
                return;
            }
            initialized.set(true);
            WeakReference<Context> contextRef = new WeakReference<>(context);
            if (cache == null) {
                // Prefers the registered implementation (DataCache). If the registry yields
                // nothing, a plain ObservableCache is created and stored as the named instance, so
                // later lookups share it.
                cache = ServiceRegistry.getInstance().obtain(ObservableCache.class, "apm_data_cache", context);
            }
            if (cache == null) {
                cache = new ObservableCache(context);
                ServiceRegistry.getInstance().putInstance(ObservableCache.class, "apm_data_cache", cache);
            }
        }
    }

    public final boolean isEnabled(Context context) {
        return ProcessUtil.isMainProcess(context) || isPlayerProcess(context);
    }

    /**
     * Does nothing for an empty key or a null or empty map, and logs and returns if init has not
     * run.
     */
    public void saveData(final String key, final Map<String, Object> data) {
        if (cache == null) {
            Logger.log("APM: DataCacheManager", "the apm cache is empty, please initialize!");
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (data != null && data.size() > 0) {
            // A case-insensitive "appData" key is not stored as JSON. Its map must hold "key" (a
            // PersonalEvent constant name), "data" (String), "time" (Long) and optionally "extra"
            // (String).
            if ("appData".equalsIgnoreCase(key)) {
                try {
                    // valueOf throws for an unknown or null name, and the cast throws for a
                    // non-String; both are caught and logged, and nothing is recorded.
                    recordEvent(
                            PersonalEvent.valueOf((String) data.get("key")),
                            data.get("data"),
                            data.get("time"),
                            data.get("extra")
                    );
                } catch (Exception e) {
                    Logger.log("APM: DataCacheManager", String.format("don't support this data: %s", data.toString()));
                }
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Gson is held only weakly, so it is rebuilt here whenever it has been
                    // collected.
                    Gson gson = gsonRef == null ? null : gsonRef.get();
                    if (gson == null) {
                        gson = new Gson();
                        gsonRef = new WeakReference<>(gson);
                    }
                    try {
                        cache.putString(key, gson.toJson(data));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // for personal event
    public void recordEvent(PersonalEvent event, Object data, Object at, Object extra) {
        if (!isPlayerProcess) {
            return;
        }
        if (event == null || data == null || at == null) {
            return;
        }
        // Silently ignores a data value that is not a String or a time that is not a Long, for
        // example an Integer timestamp.
        if (!(data instanceof String) || !(at instanceof Long)) {
            return;
        }
        if (extra instanceof String) {
            recordEventWithExtra(event, (String) data, (long) at, (String) extra);
        } else {
            recordEventSimple(event, (String) data, (long) at);
        }
    }

    /**
     * Type 2 events need an extra value to merge, so they are dropped when recorded without one.
     */
    public void recordEventSimple(PersonalEvent event, String data, long at) {
        if (event.getType() == 2) {
            return;
        }
        recordEventWithExtra(event, data, at, "");
    }

    public void recordEventWithExtra(final PersonalEvent event, final String data, final long at, final String extra) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            // Type 0 runs on the caller's thread; if saving throws, the event's stored string is
            // removed so that no partial value remains.
            case 0: {
                try {
                    saveLatestEntry(event.name(), data, at);
                } catch (Exception e) {
                    cache.clearString(event.name());
                }
            }
            break;
            case 1:
            // Each post re-checks the type, so a type 1 event builds SimpleEntry values and a type
            // 2 event builds MergedEntry values; the empty instance passed alongside is reused as
            // the parser for stored strings.
            case 2: {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (event.getType() == 1) {
                                updateEntryList(event.name(), event.getMaxCacheSize(), new SimpleEntry(at, data), new SimpleEntry());
                            }
                            if (event.getType() == 2) {
                                updateEntryList(event.name(), event.getMaxCacheSize(), new MergedEntry(at, data, extra != null ? extra : ""), new MergedEntry());
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
            break;
        }
    }

    /**
     * Stores one "timestamp:data" string per event name. The write is skipped when the stored
     * string is already identical, for example when "7:foo" is recorded twice.
     */
    public void saveLatestEntry(String eventName, String data, long at) {
        if (cache == null || data == null || data.isEmpty()) {
            return;
        }
        String lastValue = cache.getString(eventName);
        CacheEntry newEntry = new SimpleEntry(at, data);
        if (!lastValue.isEmpty() && lastValue.equals(newEntry.toString())) {
            return;
        }
        cache.putString(eventName, newEntry.toString());
    }

    /**
     * Rebuilds the stored string set for eventName with newEntry merged in, then trims it to
     * maxCacheSize by dropping the entries with the smallest timestamps. supplier.parse returns
     * supplier itself on success, so supplier always holds the most recently parsed value.
     */
    public void updateEntryList(String eventName, int maxCacheSize,
                                CacheEntry newEntry, CacheEntry supplier) {
        if (cache == null) { // not initialized
            return;
        }
        if (newEntry == null || newEntry.key == null || newEntry.key.isEmpty()) {
            return;
        }
        // Copied because the set returned by the cache must not be modified in place.
        Set<String> oldSet = new HashSet<>(cache.getStringSet(eventName));
        // An exact duplicate of the new string leaves the set unchanged.
        if (oldSet.contains(newEntry.toString())) {
            return;
        }

        Set<String> entrySetWithMerged = new HashSet<>();
        // Collects into entrySetWithMerged every stored string that will be deleted: unparsable
        // strings, and strings whose key matches the new entry.
        for (String value : oldSet) { // 筛选
            CacheEntry old = supplier.parse(value);
            if (old == CacheEntry.EMPTY) { // 无效
                entrySetWithMerged.add(value);
            } else {
                // old is supplier here, so this compares keys with the value just parsed. For
                // SimpleEntry, storing "5:foo" and then adding (9, "foo") deletes "5:foo" and
                // keeps "9:foo" with the larger timestamp.
                if (newEntry.equals(supplier)) { // 相同
                    entrySetWithMerged.add(value);
                    newEntry.mergeFrom(old); // 合并
                }
            }
        }

        String added = newEntry.toString();
        // oldSet now mirrors what storage will hold after the update, so its size decides whether
        // trimming is needed.
        oldSet.removeAll(entrySetWithMerged); // 需要删除的
        oldSet.add(added); // 新值

        // Within the limit, the update is applied as a removal followed by an append, each taken
        // under the adapter's per-key lock.
        if (oldSet.size() <= maxCacheSize) {
            cache.clearStringSet(eventName, entrySetWithMerged);
            cache.appendStringSet(eventName, added);
            return;
        }
        // For example, with maxCacheSize 3 and 5 resulting entries, the 2 entries with the
        // smallest timestamps are chosen for deletion.
        int willRemoveSize = oldSet.size() - maxCacheSize; // 需要删除的数量
        // The reversed comparator makes this a max-heap by timestamp, so peek returns the newest
        // of the candidates held.
        PriorityQueue<CacheEntry> queue = new PriorityQueue<>(willRemoveSize, new Comparator<CacheEntry>() {
            @Override
            public int compare(CacheEntry o1, CacheEntry o2) {
                return o2.compareTo(o1);
            }
        });

        for (String value : oldSet) {
            if (queue.size() < willRemoveSize) {
                queue.offer(supplier.parse(value).copy());
            } else {
                // Once the heap is full, a value replaces the head when the head is at least as
                // new as it. This leaves the heap holding the willRemoveSize oldest values.
                CacheEntry oldest = queue.peek();
                if (oldest == null) {
                    queue.poll();
                    continue;
                }
                CacheEntry parsed = supplier.parse(value).copy();
                // supplier was refreshed by the parse on the previous line, so its timestamp is
                // that of the current value.
                if (oldest.getTimestamp() >= supplier.getTimestamp()) {
                    queue.poll();
                    queue.offer(parsed);
                }
            }
        }

        // copy keeps the raw stored string, so toString of each removed entry matches the stored
        // string exactly, which clearStringSet needs in order to remove it.
        for (int i = 0; i < willRemoveSize; i++) {
            CacheEntry removed = queue.poll();
            if (removed != null) {
                entrySetWithMerged.add(removed.toString());
            }
        }
        cache.clearStringSet(eventName, entrySetWithMerged);
        cache.appendStringSet(eventName, added);
    }

    /**
     * SharedPreferences adapter for ObservableCache. Each method returns an empty result or does
     * nothing when there is no context; on most failures it removes the key rather than leave a
     * half-written value.
     */
    @Keep
    public static class SPCache implements SPCacheAdapter {
        private SharedPreferences sharedPreferences;
        /**
         * Static, so every SPCache instance in the process synchronizes on the same lock object
         * for a given key.
         */
        private static final Map<String, Object> LOCKS = new ConcurrentHashMap<>();

        public SPCache() {
        }

        public SPCache(Context context) {
            if (context == null) {
                return;
            }

            // The player process uses its own file, "apm_data_cache_player", so the two processes
            // do not write the same preferences file.
            String name = "apm_data_cache";
            if (DataCacheManager.isPlayerProcess(context)) {
                name += ("_" + "player");
            }

            sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        private Object getLock(String key) {
            Object lock = LOCKS.get(key);
            if (lock == null) {
                lock = new Object();
                LOCKS.put(key, lock);
            }
            return lock;
        }

        @Override
        public void putString(String key, String value) {
            if (sharedPreferences == null) {
                return;
            }
            try {
                sharedPreferences.edit().putString(key, value).apply();
            } catch (Exception e) {
                sharedPreferences.edit().remove(key).apply();
            }
        }

        @Override
        public String getString(String key) {
            if (sharedPreferences == null) {
                return "";
            }
            try {
                return sharedPreferences.getString(key, "");
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        public void clearString(String key) {
            if (sharedPreferences == null) {
                return;
            }
            try {
                sharedPreferences.edit().remove(key).apply();
            } catch (Exception ignored) {
            }
        }

        @Override
        public void appendStringSet(String key, String value) {
            if (sharedPreferences == null) {
                return;
            }
            try {
                synchronized (getLock(key)) {
                    // The read, copy, add and write happen under the key's lock, so two appends to
                    // one key cannot overwrite each other's addition.
                    Set<String> oldSet = sharedPreferences.getStringSet(key, new HashSet<String>());
                    if (oldSet == null) {
                        oldSet = new HashSet<>();
                    }
                    // the set returned by SharedPreferences must not be modified in place
                    oldSet = new HashSet<>(oldSet);
                    oldSet.add(value);
                    sharedPreferences.edit().putStringSet(key, oldSet).apply();
                }
            } catch (Exception e) {
                sharedPreferences.edit().remove(key).apply();
            }
        }

        public void clearStringSet(String key) {
            clearStringSet(key, null);
        }

        @Override
        public void clearStringSet(String key, Set<String> values) {
            if (sharedPreferences == null) {
                return;
            }
            try {
                synchronized (getLock(key)) {
                    // A null set removes the whole key, which is what the one-argument overload
                    // relies on.
                    if (values == null) {
                        sharedPreferences.edit().remove(key).apply();
                        return;
                    }
                    Set<String> oldSet = sharedPreferences.getStringSet(key, new HashSet<String>());
                    if (oldSet != null) {
                        // the set returned by SharedPreferences must not be modified in place
                        oldSet = new HashSet<>(oldSet);
                        oldSet.removeAll(values);
                        sharedPreferences.edit().putStringSet(key, oldSet).apply();
                    }
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public Set<String> getStringSet(String key) {
            if (sharedPreferences == null) {
                return new HashSet<>();
            }
            try {
                synchronized (getLock(key)) {
                    // Returns the SharedPreferences set itself, not a copy; callers must copy it
                    // before changing it, as updateEntryList does.
                    return sharedPreferences.getStringSet(key, new HashSet<String>());
                }
            } catch (Exception e) {
                return new HashSet<>();
            }
        }

        public void putStringSet(String key, Set<String> values) {
            if (sharedPreferences == null) {
                return;
            }
            try {
                synchronized (getLock(key)) {
                    sharedPreferences.edit().putStringSet(key, values).apply();
                }
            } catch (Exception e) {
                sharedPreferences.edit().remove(key).apply();
            }
        }
    }

    /**
     * ObservableCache whose storage adapter is resolved by name from ServiceRegistry, with SPCache
     * as the default.
     */
    public static class DataCache extends ObservableCache {

        static {
            // Runs when the class is first loaded, so the default adapter is in place before the
            // constructor asks for it.
            ServiceRegistry.getInstance().register(SPCacheAdapter.class, new ServiceRegistry.Registration<>("apm_personal_data_cache_default", SPCache.class));
        }

        public DataCache() {
            this(null);
        }

        /**
         * If no adapter can be obtained, none is set, so setAdapter is never called here with
         * null.
         */
        public DataCache(Context context) {
            SPCacheAdapter cache = ServiceRegistry.getInstance().obtain(SPCacheAdapter.class, "apm_personal_data_cache_default", context);
            if (cache != null) {
                setAdapter(cache);
            }
        }

        @Override
        public void setAdapter(SPCacheAdapter cache) {
            super.setAdapter(cache);
            // Registers the given adapter's class and instance under the default name, so later
            // lookups by that name return this same adapter.
            ServiceRegistry.getInstance().register(SPCacheAdapter.class, new ServiceRegistry.Registration<>("apm_personal_data_cache_default", cache.getClass()));
            ServiceRegistry.getInstance().putInstance(SPCacheAdapter.class, "apm_personal_data_cache_default", cache);
        }
    }

    /**
     * A stored value with an identity key and a timestamp. Equality and hash use only the class
     * and the key, while ordering uses only the timestamp, so entries that are equal by key may
     * still order differently.
     */
    public static abstract class CacheEntry implements Comparable<CacheEntry> {

        /**
         * Sentinel that parse returns for unusable input. Callers compare it by identity; its
         * timestamp is 0 and its text is empty.
         */
        public static final CacheEntry EMPTY = new CacheEntry() {
            @Override
            public void mergeFrom(CacheEntry entry) {
            }

            @Override
            public CacheEntry copy() {
                return this;
            }

            @Override
            public CacheEntry parse(String raw) {
                return this;
            }

            @Override
            public String toString() {
                return "";
            }

            @Override
            public long getTimestamp() {
                return 0;
            }
        };

        public String key;
        public long timestamp;

        public CacheEntry() {
        }

        /**
         * Ascending by timestamp, for example 3 sorts before 8; equal timestamps compare as 0.
         */
        @Override
        public int compareTo(CacheEntry o) {
            return getTimestamp() < o.getTimestamp() ? -1 : (getTimestamp() == o.getTimestamp() ? 0 : 1);
        }

        public long getTimestamp() {
            return timestamp;
        }

        public abstract void mergeFrom(CacheEntry entry);

        public abstract CacheEntry copy();

        public abstract CacheEntry parse(String raw);

        public abstract String toString();

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CacheEntry that = (CacheEntry) o;

            return key != null ? key.equals(that.key) : that.key == null;
        }

        @Override
        public int hashCode() {
            return key != null ? key.hashCode() : 0;
        }
    }

    // event name -> timestamp:data
    public static class SimpleEntry extends CacheEntry {

        /**
         * Holds the exact stored string after parse, so toString reproduces it without
         * re-formatting.
         */
        public transient String rawValue;

        public SimpleEntry() {
            this(0, "");
        }

        public SimpleEntry(long ts, String data) {
            this.key = data;
            this.timestamp = ts;
        }

        /**
         * Keeps the larger of the two timestamps; the key is left unchanged.
         */
        @Override
        public void mergeFrom(CacheEntry entry) {
            if (entry.getTimestamp() > timestamp) {
                timestamp = entry.getTimestamp();
            }
        }

        /**
         * Copies only the timestamp and the raw string, which is enough for ordering and for
         * removal by string.
         */
        @Override
        public CacheEntry copy() {
            SimpleEntry entry = new SimpleEntry();
            entry.timestamp = timestamp;
            entry.rawValue = rawValue;
            return entry;
        }

        /**
         * Splits at the first ':'. For example, "42:foo" gives timestamp 42 and key "foo"; a
         * missing ':' or a non-numeric prefix gives EMPTY.
         */
        @Override
        public CacheEntry parse(String raw) {
            if (raw == null || raw.isEmpty()) {
                return EMPTY;
            }
            rawValue = raw;
            int ind = raw.indexOf(":");
            if (ind == -1) {
                return EMPTY;
            }
            try {
                timestamp = Long.parseLong(raw.substring(0, ind));
                key = raw.substring(ind + 1);
                return this;
            } catch (Exception e) {
                return EMPTY;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || SimpleEntry.class != o.getClass()) return false;

            CacheEntry that = (CacheEntry) o;

            return key != null ? key.equals(that.key) : that.key == null;
        }

        @Override
        public int hashCode() {
            return key != null ? key.hashCode() : 0;
        }

        @Override
        public String toString() {
            // A parsed entry returns its raw string; an entry that was built directly formats as
            // timestamp, ':', data, for example "9:foo".
            String str = rawValue != null ? rawValue : (key != null ? (timestamp + ":" + key) : "");
            return str;
        }

    }

    // event name -> entries of the form "times;values:key",
    // where times and values are comma separated lists merged from entries with the same key
    public static class MergedEntry extends CacheEntry {

        /**
         * Caches the formatted string; mergeFrom rebuilds it, and parse sets it to the input
         * string.
         */
        public transient String cachedValue;

        public String value;
        public String times; // time sets
        public String values; // value sets

        public MergedEntry() {
        }

        public MergedEntry(long ts, String key, String value) {
            this.key = key;
            this.timestamp = ts;
            this.value = value;
            this.times = "" + timestamp;
            this.values = value;
        }

        /**
         * Only a non-empty MergedEntry with the same key is merged. The lists are kept newest
         * first, and timestamp becomes the larger one. For example, merging (300, "c") with
         * "200,100;b,a:k" gives "300,200,100;c,b,a:k".
         */
        @Override
        public synchronized void mergeFrom(CacheEntry entry) {
            if (!(entry instanceof MergedEntry)) {
                return;
            }
            if (entry.toString().isEmpty()) {
                return;
            }
            if (!this.equals(entry)) {
                return;
            }

            if (this.times == null) {
                this.times = "" + this.timestamp;
            }
            if (this.values == null) {
                this.values = this.value == null ? "" : this.value;
            }

            // A stored entry without a times list has its times and values set to empty and
            // contributes nothing to the merge.
            if (((MergedEntry) entry).times == null) {
                ((MergedEntry) entry).times = "";
                ((MergedEntry) entry).values = "";
                return;
            }
            if (((MergedEntry) entry).values == null) {
                ((MergedEntry) entry).values = "";
            }

            if (this.timestamp > ((MergedEntry) entry).timestamp) {
                this.times += ("," + ((MergedEntry) entry).times);
                this.values += ("," + ((MergedEntry) entry).values);
            } else {
                this.timestamp = ((MergedEntry) entry).timestamp;
                this.times = ((MergedEntry) entry).times + "," + this.times;
                this.values = ((MergedEntry) entry).values + "," + this.values;
            }

            this.cachedValue = (this.times + ";" + this.values) + ":" + this.key;
        }

        /**
         * Copies only the timestamp and cached string, enough for ordering in the trim heap and
         * for removal by exact string.
         */
        @Override
        public CacheEntry copy() {
            MergedEntry entry = new MergedEntry();
            entry.timestamp = this.timestamp;
            entry.cachedValue = this.cachedValue;
            return entry;
        }

        @Override
        public synchronized CacheEntry parse(String raw) {
            if (raw == null || raw.isEmpty()) {
                return EMPTY;
            }
            cachedValue = raw;
            // Parses "times;values:key": times is the text before ';', values runs up to the first
            // ':' after it, and key is everything after the first ':'.
            int first = raw.indexOf(";");
            if (first == -1) {
                return EMPTY;
            }
            try {
                this.times = raw.substring(0, first);
                this.values = raw.substring(first + 1, raw.indexOf(":", first));
                this.key = raw.substring(raw.indexOf(":") + 1);
                // The first listed time and value become timestamp and value. For example,
                // "200,100;b,a:k" gives timestamp 200 and value "b"; a single "5;x:k" gives 5 and
                // "x".
                if (!this.times.contains(",")) {
                    this.timestamp = Long.parseLong(raw.substring(0, raw.indexOf(";")));
                    this.value = raw.substring(first + 1, raw.indexOf(":"));
                } else {
                    this.timestamp = Long.parseLong(raw.substring(0, raw.indexOf(",")));
                    this.value = raw.substring(first + 1, raw.indexOf(",", first));
                }
                // A non-positive timestamp, an empty key or any parse exception makes the input
                // EMPTY.
                if (this.timestamp <= 0 || this.key == null || this.key.isEmpty()) {
                    return EMPTY;
                }
            } catch (Exception e) {
                return EMPTY;
            }
            return this;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || MergedEntry.class != o.getClass()) return false;

            CacheEntry that = (MergedEntry) o;

            return key != null ? key.equals(that.key) : that.key == null;
        }

        @Override
        public int hashCode() {
            return key != null ? key.hashCode() : 0;
        }

        @Override
        public synchronized String toString() {
            // Once computed or parsed, the cached string is returned unchanged until a merge
            // rebuilds it.
            if (cachedValue != null) {
                return cachedValue;
            }
            if (this.value == null || this.timestamp <= 0 ||
                    this.key == null || this.key.isEmpty()) {
                return "";
            }
            if (this.times == null) {
                this.times = "" + this.timestamp;
            }
            if (this.values == null) {
                this.values = this.value;
            }
            cachedValue = (this.times + ";" + this.values) + ":" + this.key;
            return cachedValue;
        }
    }


}
