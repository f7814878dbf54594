package com.ximalaya.ting.android.exoplayer.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.exoplayer2.database.DatabaseProvider;

/**
 * The database that ExoPlayer's media caches keep their index in. ExoPlayer creates and versions
 * its own tables, so opening, creating and changing versions need nothing here.
 */
public class XmExoDatabaseProvider extends SQLiteOpenHelper implements DatabaseProvider {

    public static final String DATABASE_NAME = "exoplayer_internal.db";
    private static final int VERSION = 1;

    public XmExoDatabaseProvider(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
