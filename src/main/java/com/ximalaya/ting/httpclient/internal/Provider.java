/*
 * Serves a SQLite database named http_client_cache through a ContentProvider. The first path
 * segment of each URI picks one of three tables. query, insert, update and delete pass their
 * selection, values and sort order straight to SQLiteDatabase. The open helper is made in onCreate
 * and opens the database on the first read or write. Its onCreate builds the request, param and
 * header tables, where param and header rows point at a request row through request_id.
 */
package com.ximalaya.ting.httpclient.internal;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Holds the response cache of DBHelper in the database "http_client_cache": a table of requests and
 * two tables of their params and headers, each reached through its own URI.
 */
public class Provider extends ContentProvider {

    /**
     * The three URIs below are built on this authority. table() looks only at the first path
     * segment, so a URI with more segments, such as one with an id appended, still maps to the
     * same table.
     */
    public static final String AUTHORITY = "com.ximalaya.ting.httpclient.provider";
    public static final Uri URI_REQUEST = Uri.parse("content://" + AUTHORITY + "/request");
    public static final Uri URI_PARAM = Uri.parse("content://" + AUTHORITY + "/param");
    public static final Uri URI_HEADER = Uri.parse("content://" + AUTHORITY + "/header");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new OpenHelper(getContext());
        return true;
    }

    /**
     * Maps a URI to its table by its first path segment; for example, .../param/5 gives "param". A
     * URI with no path, or with any other first segment, throws IllegalArgumentException, so every
     * operation rejects it before it touches the database.
     */
    private static String table(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if ("request".equals(table) || "param".equals(table) || "header".equals(table)) {
            return table;
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // Returns the given URI with the row id from SQLiteDatabase.insert appended. That call
        // returns -1 when the row is not inserted, which gives a URI ending in /-1.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            // Schema version 1. onUpgrade is empty, so raising this number leaves the existing
            // tables unchanged.
            super(context, "http_client_cache", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE request (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, response_code INTEGER, response_body TEXT, response_headers TEXT, update_time INTEGER)");
            db.execSQL("CREATE TABLE param (id INTEGER PRIMARY KEY AUTOINCREMENT, request_id INTEGER, name TEXT, value TEXT)");
            db.execSQL("CREATE TABLE header (id INTEGER PRIMARY KEY AUTOINCREMENT, request_id INTEGER, name TEXT, value TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
