/*
 * Creates and versions the SQLite file behind the hybrid cache. It holds a cache table of blob
 * values keyed by domain and key, and a domain table holding one size value per domain.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper class to manage SQLite database creation and version management.
 */
public class CacheDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Database version.
     */
    private static final int DB_VERSION = 1;
    /**
     * Database name.
     */
    private static final String DB_NAME = "hybrid_cache.db";

    public static final String CACHE_TABLE = "cache_table";

    public static final String DOMAIN_TABLE = "domain_table";

    public static final String DOMAIN = "Domain";

    public static final String KEY = "Key";

    public static final String VALUE = "Value";

    public static final String DOMAIN_SIZE = "Size";

    public CacheDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * Any version change drops both tables and recreates them empty, so every cached row is lost
     * on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + CACHE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DOMAIN_TABLE);
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        // The composite primary key allows one row per domain and key pair, so inserting a
        // duplicate pair conflicts. IF NOT EXISTS lets this run on a database that already has the
        // tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CACHE_TABLE + " (" +
                DOMAIN + " TEXT NOT NULL, " +
                KEY + " TEXT NOT NULL," +
                VALUE + " BLOB, " +
                " PRIMARY KEY (" + DOMAIN + ", " + KEY + "))");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DOMAIN_TABLE + " (" + DOMAIN + " TEXT NOT NULL PRIMARY KEY," +
                DOMAIN_SIZE + " INTEGER)");
    }
}
