package com.ximalaya.ting.httpclient.internal;

import android.content.Context;
import android.util.LruCache;

import com.ximalaya.ting.httpclient.CacheControl;
import com.ximalaya.ting.httpclient.internal.db._Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Two-level response cache keyed by URL: an in-memory LruCache in front of the database kept by
 * DBHelper.
 */
public class CacheManager {

    private DBHelper dbHelper;
    private LruCache<String, _Request> lruCache;

    public CacheManager(Context context, int memoryCacheSize, int diskCacheSize) {
        dbHelper = new DBHelper(context, diskCacheSize);
        // Entries are weighed by _Request.getBytes(), so memoryCacheSize is a total in those
        // units, not a count of entries.
        lruCache = new LruCache<String, _Request>(memoryCacheSize) {
            @Override
            protected int sizeOf(String key, _Request value) {
                return value.getBytes();
            }
        };
    }

    /**
     * Returns a hit only when the entry is fresh and its stored params and headers match under the
     * cache filter (none set matches); otherwise null. A disk hit is put into memory before these checks.
     */
    public _Request query(String url,Map<String, ?> requestParams, Map<String, ?> requestHeaders, CacheControl cacheControl) {
        if (!cacheControl.useCache) {
            return null;
        }
        _Request request = lruCache.get(url);
        if (request == null) {
            request = dbHelper.query(url);
            if (request == null) {
                return null;
            }
            lruCache.put(url, request);
        }

        // maxAge is in seconds. For example, maxAge 60 rejects entries last updated more than
        // 60000 ms ago. Stale entries stay in both caches.
        if (System.currentTimeMillis() - request.getUpdateTime() > cacheControl.maxAge * 1000L) {
            return null;
        }

        // Both sides are copied into Map<String, Object> so the cache filter gets one type. Any of
        // the four maps may be null.
        Map<String, Object> newParams = (requestParams == null) ? null : new HashMap<>(requestParams);
        Map<String, Object> oldParams = (request.getRequestParams() == null) ? null : new HashMap<String,Object>(request.getRequestParams());
        Map<String, Object> newHeaders = ( requestHeaders == null) ? null : new HashMap<>( requestHeaders);
        Map<String,Object> oldHeaders = (request.getRequestHeaders() == null ) ? null : new HashMap<String,Object>(request.getRequestHeaders());
        boolean isSame = cacheControl.cacheFilter == null || cacheControl.cacheFilter.matches(newParams, (Map) newHeaders, oldParams, (Map) oldHeaders);
        if (!isSame) {
            return null;
        }

        // Only the database row gets the new time, which keeps it away from trimToSize. The
        // in-memory copy keeps its old update time.
        dbHelper.updateTime(request.getId());
        return request;
    }

    public void update(String url, Map<String, ?> requestParams, Map<String, ?> requestHeaders, int responseCode, String responseBody, Map<String, String> responseHeaders,CacheControl cacheControl) {
        if (!cacheControl.storeResponse) {
            return;
        }

        // An existing memory entry is changed in place, so callers holding that object see the new
        // values.
        // Taken out and put back once filled in, so the cache weighs it by its new size.
        _Request _request = lruCache.remove(url);
        if (_request == null) {
            _request = new _Request();
        }

        _request.setUrl(url);
        _request.setRequestParams(requestParams);
        _request.setRequestHeaders(requestHeaders);
        _request.setResponseCode(responseCode);
        _request.setResponseBody(responseBody);
        _request.setResponseHeaders(responseHeaders);
        _request.setUpdateTime(System.currentTimeMillis());
        lruCache.put(url, _request);

        // noDiskStore still leaves the entry in memory.
        if (cacheControl.noDiskStore) {
            return;
        }

        dbHelper.update(_request);
    }

    public _Request get(String url) {
        _Request _request = lruCache.get(url);
        if (_request == null) {
            _request = dbHelper.query(url);
            if (_request != null) {
                lruCache.put(url, _request);
            }
        }
        return _request;
    }

    public long getCacheSize() {
        return dbHelper.getSize();
    }

    public void invalidate(String url) {
        lruCache.remove(url);
        dbHelper.delete(url);
    }

    /**
     * Empties both the memory cache and the database.
     */
    public void clear() {
        lruCache.evictAll();
        dbHelper.clear();
    }


}
