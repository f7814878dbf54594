/*
 * Stores cached HTTP exchanges through a ContentResolver in three tables: one request row per url
 * holding the response, plus name/value rows for its request params and headers, linked by
 * request_id. query reads a request and then its params and headers; update upserts the request
 * row by url, replaces its child rows, then trims. Size is measured as the length of the database
 * file, and trimToSize deletes the least recently updated requests until the file fits maxSize. Of
 * the methods here, only query and update take the read/write lock.
 */
package com.ximalaya.ting.httpclient.internal;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ximalaya.ting.httpclient.internal.db._Request;
import com.ximalaya.ting.httpclient.internal.db._RequestHeader;
import com.ximalaya.ting.httpclient.internal.db._RequestParam;

import java.io.File;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public class DBHelper {

    /**
     * Queries share the read lock and may run together, while update holds the write lock across
     * its whole upsert and trim, so a query never runs between its steps.
     */
    private ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
    private ReentrantReadWriteLock.ReadLock mReadLock = mLock.readLock();
    private ReentrantReadWriteLock.WriteLock mWriteLock = mLock.writeLock();

    private ContentResolver contentResolver;
    private File dbFile;
    /**
     * Byte limit compared directly with the database file length.
     */
    private int maxSize;
    /**
     * File length right after the last clear, subtracted in getSize; it stays 0 until clear runs,
     * so until then the full file length is reported.
     */
    private long emptyFileLength;

    public DBHelper(Context context, int maxSize) {
        contentResolver = context.getContentResolver();
        dbFile = context.getDatabasePath("http_client_cache");
        this.maxSize = maxSize;
    }


    /**
     * Returns null when no row matches url; otherwise the request carries its params and headers,
     * each read by a further query on the request's id.
     */
    public _Request query(String url) {
        _Request _request = null;
        mReadLock.lock();
        try {
            Cursor cursor = contentResolver.query(Provider.URI_REQUEST, null, "url = ? ",
                    new String[]{url},
                    null);
            _request = _Request.convert(cursor);
            if (_request == null) {
                return null;
            }

            cursor = contentResolver.query(Provider.URI_PARAM, null, "request_id = ? ",
                    new String[]{String.valueOf(_request.getId())},
                    null);
            _request.setRequestParams(_RequestParam.convert2Map(cursor));

            cursor = contentResolver.query(Provider.URI_HEADER, null, "request_id = ? ",
                    new String[]{String.valueOf(_request.getId())},
                    null);
            _request.setRequestHeaders(_RequestHeader.convert2Map(cursor));

        } finally {
            mReadLock.unlock();
        }
        return _request;
    }

    public void update(_Request _request) {
        mWriteLock.lock();
        try {
            // The response headers map is stored as one JSON text column, while request params and
            // headers get a row per entry.
            ContentValues contentValues = new ContentValues();
            contentValues.put("url", _request.getUrl());
            contentValues.put("response_code", _request.getResponseCode());
            contentValues.put("response_body", _request.getResponseBody());
            contentValues.put("update_time", _request.getUpdateTime());
            contentValues.put("response_headers", new JSONObject(_request.getResponseHeaders()).toString());

            long requestId;
            Cursor cursor = contentResolver.query(Provider.URI_REQUEST, null, "url = ? ",
                    new String[]{_request.getUrl()},
                    null);
            // An existing url keeps its row id; its old params and headers are deleted first
            // because the loops below insert every entry again and would otherwise add duplicates.
            if (cursor.moveToFirst()) {
                requestId = cursor.getInt(cursor.getColumnIndex("id"));
                contentResolver.delete(Provider.URI_PARAM, "request_id = ?", new String[]{String.valueOf(requestId)});
                contentResolver.delete(Provider.URI_HEADER, "request_id = ?", new String[]{String.valueOf(requestId)});
                contentResolver.update(Provider.URI_REQUEST, contentValues, "id = ?", new String[]{String.valueOf(requestId)});
            } else {
                // For a new url the id is parsed from the Uri the insert returns, so the child
                // rows below can point at it.
                Uri uri = contentResolver.insert(Provider.URI_REQUEST, contentValues);
                requestId = ContentUris.parseId(uri);
            }
            cursor.close();

            Map<String, String> requestParams = _request.getRequestParams();
            if (requestParams != null) {
                for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                    ContentValues values = new ContentValues();
                    values.put("request_id", requestId);
                    values.put("name", entry.getKey());
                    values.put("value", entry.getValue());
                    contentResolver.insert(Provider.URI_PARAM, values);
                }
            }


            Map<String, String> requestHeaders = _request.getRequestHeaders();
            if (requestHeaders != null) {
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    ContentValues values = new ContentValues();
                    values.put("request_id", requestId);
                    values.put("name", entry.getKey());
                    values.put("value", entry.getValue());
                    contentResolver.insert(Provider.URI_HEADER, values);
                }
            }

            // Runs after the write while the write lock is still held; the entry just written has
            // the newest update_time, so it is removed only after every older one.
            trimToSize();
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * Setting update_time to now moves the row to the back of trimToSize's eviction order;
     * CacheManager calls this on each cache hit.
     */
    public void updateTime(int requestId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("update_time", System.currentTimeMillis());
        contentResolver.update(Provider.URI_REQUEST, contentValues, "id = ?", new String[]{String.valueOf(requestId)});
    }

    /**
     * Removes the request row for url and then its param and header rows; an unknown url leaves
     * the tables unchanged.
     */
    public void delete(String url) {
        Cursor cursor = contentResolver.query(Provider.URI_REQUEST, null, "url = ? ",
                new String[]{url},
                null);

        if (cursor.moveToFirst()) {
            long requestId = cursor.getInt(cursor.getColumnIndex("id"));
            contentResolver.delete(Provider.URI_REQUEST, "id = ?", new String[]{String.valueOf(requestId)});
            contentResolver.delete(Provider.URI_PARAM, "request_id = ?", new String[]{String.valueOf(requestId)});
            contentResolver.delete(Provider.URI_HEADER, "request_id = ?", new String[]{String.valueOf(requestId)});
        }
        cursor.close();
    }

    /**
     * Example: if the file was 20480 bytes right after clear and is 65536 now, 45056 is returned.
     */
    public long getSize() {
        return dbFile.length() - emptyFileLength;
    }

    /**
     * Deletes every row of all three tables and records the resulting file length as the new zero
     * point for getSize.
     */
    public void clear() {
        contentResolver.delete(Provider.URI_REQUEST, null, null);
        contentResolver.delete(Provider.URI_PARAM, null, null);
        contentResolver.delete(Provider.URI_HEADER, null, null);
        emptyFileLength = dbFile.length();
    }

    public void trimToSize() {

        // Evicts the least recently updated entries while the database file is too large
        while (dbFile.length() > maxSize) {
            // Ascending update_time puts the least recently written or read request first; only
            // that one row is used per pass.
            Cursor cursor = contentResolver.query(Provider.URI_REQUEST, null, null, null, "update_time");
            // With no request rows left there is nothing to evict, so the loop ends even if the
            // file is still over maxSize.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }

            int requestId = cursor.getInt(cursor.getColumnIndex("id"));
            cursor.close();
            contentResolver.delete(Provider.URI_REQUEST, "id = ?", new String[]{String.valueOf(requestId)});
            contentResolver.delete(Provider.URI_PARAM, "request_id = ?", new String[]{String.valueOf(requestId)});
            contentResolver.delete(Provider.URI_HEADER, "request_id = ?", new String[]{String.valueOf(requestId)});
        }
    }

}
