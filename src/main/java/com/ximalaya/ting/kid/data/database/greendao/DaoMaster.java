/*
 * Declares the database schema: its version, the seven tables, and how they are created, dropped
 * and registered. OpenHelper subclasses open the file and create the tables on first use. A
 * DaoMaster built on the open database registers each DAO class into daoConfigMap. newSession
 * passes that map to a DaoSession, which builds the DAO objects. A new table must be added to
 * createAllTables, dropAllTables and the constructor alike.
 */
package com.ximalaya.ting.kid.data.database.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * This is the version stored in the database file. Raising it makes the next open of an older
     * file run onUpgrade, which means migration in the app's own helper.
     */
    public static final int SCHEMA_VERSION = 12;

    /** Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false here because onCreate runs only for a new file, which has no
            // tables yet.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in all tables is lost. The tables are then rebuilt empty through onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * The ifNotExists flag decides whether a table that is already present is skipped or causes a
     * failure.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        DownloadTrackMDao.createTable(db, ifNotExists);
        DownloadAlbumMDao.createTable(db, ifNotExists);
        PictureBookRecordEntityDao.createTable(db, ifNotExists);
        FollowTrackMDao.createTable(db, ifNotExists);
        PlayRecordMDao.createTable(db, ifNotExists);
        DownloadBgmMDao.createTable(db, ifNotExists);
        CocosH5DownloadResourceBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        DownloadTrackMDao.dropTable(db, ifExists);
        DownloadAlbumMDao.dropTable(db, ifExists);
        PictureBookRecordEntityDao.dropTable(db, ifExists);
        FollowTrackMDao.dropTable(db, ifExists);
        PlayRecordMDao.dropTable(db, ifExists);
        DownloadBgmMDao.dropTable(db, ifExists);
        CocosH5DownloadResourceBeanDao.dropTable(db, ifExists);
    }

    /**
     * Opens the file through DevOpenHelper, so an older schema version wipes all data on this
     * path.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // registerDaoClass builds a DaoConfig for each class into daoConfigMap. DaoSession looks
        // up each of these seven keys, so a DAO missing here would fail there.
        super(db, SCHEMA_VERSION);
        registerDaoClass(DownloadTrackMDao.class);
        registerDaoClass(DownloadAlbumMDao.class);
        registerDaoClass(PictureBookRecordEntityDao.class);
        registerDaoClass(FollowTrackMDao.class);
        registerDaoClass(PlayRecordMDao.class);
        registerDaoClass(DownloadBgmMDao.class);
        registerDaoClass(CocosH5DownloadResourceBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With Session scope, entities are cached within the session, so loading the same key
        // twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
