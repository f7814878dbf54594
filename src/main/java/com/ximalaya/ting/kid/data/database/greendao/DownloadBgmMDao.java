/*
 * Stores DownloadBgmM objects as rows of the SQLite table DOWNLOAD_BGM_M through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. The two bindValues overloads copy an
 * entity's five fields into statement parameters 1 to 5, and readKey and both readEntity methods
 * copy cursor columns back. Properties, the CREATE TABLE column list, the bind indices and the
 * cursor offsets are matched only by position, so a column that is added or moved must change all
 * of them together. On insert, updateKeyAfterInsert puts the row id SQLite returns into
 * sourceTrackId, the primary key.
 */
package com.ximalaya.ting.kid.data.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ximalaya.ting.kid.data.database.model.DownloadBgmM;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_BGM_M".
 */
public class DownloadBgmMDao extends AbstractDao<DownloadBgmM, Long> {

    public static final String TABLENAME = "DOWNLOAD_BGM_M";

    /**
     * Properties of entity DownloadBgmM.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number is the ordinal, which equals the column's position in createTable and
         * its cursor offset in readEntity; the true flag marks sourceTrackId as the key mapped to
         * _id.
         */
        public final static Property SourceTrackId = new Property(0, Long.class, "sourceTrackId", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property PlayPath = new Property(2, String.class, "playPath", false, "PLAY_PATH");
        public final static Property Duration = new Property(3, long.class, "duration", false, "DURATION");
        public final static Property SavedFilePath = new Property(4, String.class, "savedFilePath", false, "SAVED_FILE_PATH");
    }

    public DownloadBgmMDao(DaoConfig config) {
        super(config);
    }

    public DownloadBgmMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS "DOWNLOAD_BGM_M", so
        // calling it again when the table exists does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_BGM_M\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: sourceTrackId
                "\"TITLE\" TEXT ," + // 1: title
                "\"PLAY_PATH\" TEXT ," + // 2: playPath
                "\"DURATION\" INTEGER NOT NULL ," + // 3: duration
                "\"SAVED_FILE_PATH\" TEXT);"); // 4: savedFilePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_BGM_M\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadBgmM entity) {
        // Clearing first resets every parameter to NULL; because null fields are skipped below, a
        // reused statement would otherwise keep values from the previous entity.
        stmt.clearBindings();

        // A null key leaves parameter 1 NULL, and because _id is an INTEGER PRIMARY KEY, SQLite
        // then assigns a new row id.
        Long sourceTrackId = entity.getSourceTrackId();
        if (sourceTrackId != null) {
            stmt.bindLong(1, sourceTrackId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String playPath = entity.getPlayPath();
        if (playPath != null) {
            stmt.bindString(3, playPath);
        }
        // duration is a primitive long, so it is bound unconditionally, matching its NOT NULL
        // column.
        stmt.bindLong(4, entity.getDuration());

        String savedFilePath = entity.getSavedFilePath();
        if (savedFilePath != null) {
            stmt.bindString(5, savedFilePath);
        }
    }

    /**
     * Same bindings for Android's own SQLiteStatement; any change to the overload above must be
     * repeated here.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadBgmM entity) {
        stmt.clearBindings();

        Long sourceTrackId = entity.getSourceTrackId();
        if (sourceTrackId != null) {
            stmt.bindLong(1, sourceTrackId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String playPath = entity.getPlayPath();
        if (playPath != null) {
            stmt.bindString(3, playPath);
        }
        stmt.bindLong(4, entity.getDuration());

        String savedFilePath = entity.getSavedFilePath();
        if (savedFilePath != null) {
            stmt.bindString(5, savedFilePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadBgmM readEntity(Cursor cursor, int offset) {
        // Columns run from offset to offset+4; for example, with offset 2 the title is read from
        // column 3, and only duration is read without a null check.
        DownloadBgmM entity = new DownloadBgmM( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // sourceTrackId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // playPath
            cursor.getLong(offset + 3), // duration
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // savedFilePath
        );
        return entity;
    }

    /**
     * Fills an existing entity in place, reading the same columns in the same order as the
     * constructor call above.
     */
    @Override
    public void readEntity(Cursor cursor, DownloadBgmM entity, int offset) {
        entity.setSourceTrackId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlayPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDuration(cursor.getLong(offset + 3));
        entity.setSavedFilePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(DownloadBgmM entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; storing it makes later getKey calls return
        // the new key.
        entity.setSourceTrackId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadBgmM entity) {
        if(entity != null) {
            return entity.getSourceTrackId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this needs a non-null entity.
     */
    @Override
    public boolean hasKey(DownloadBgmM entity) {
        return entity.getSourceTrackId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
