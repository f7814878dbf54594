/*
 * Holds cache settings as public mutable fields: flags for reading, forcing network and storing, a
 * maximum age, when a cached copy is read, and two filter hooks. Nothing here acts on them.
 */
package com.ximalaya.ting.httpclient;

import java.util.Map;

public class CacheControl {
    public enum ReadCacheWhen {
        ON_ERROR,
        IMMEDIATELY
    }

    /**
     * HeaderFilter sees only one params map and one headers map; CacheFilter below also receives
     * the response params and headers.
     */
    public static class HeaderFilter {
        public boolean matches(Map<String, ?> params, Map<String, String> headers) {
            throw null;
        }
    }

    public static class CacheFilter {
        public boolean matches(
                Map<String, ?> requestParams, Map<String, String> requestHeaders,
                Map<String, ?> responseParams, Map<String, String> responseHeaders) {
            throw null;
        }
    }

    public boolean useCache;
    public boolean forceNetwork;
    public long maxAge;
    public boolean storeResponse;
    /** Keeps a stored response in memory only. */
    public boolean noDiskStore;
    public ReadCacheWhen readCacheWhen;
    public CacheFilter cacheFilter;
    public HeaderFilter headerFilter;
}
