/*
 * Stores DownloadTrackM objects as rows of DOWNLOAD_TRACK_M through greenDAO's AbstractDao, keyed
 * by trackId in the _id column. The bindValues overloads write the nine fields to statement
 * parameters 1 to 9. The readEntity methods read them back from cursor columns offset to offset+8,
 * and Properties gives the same order for query building. The boolean tryOut is held as an
 * integer, 1 or 0. updateKeyAfterInsert stores SQLite's row id in trackId after an insert, so an
 * entity saved without a key receives one.
 */
package com.ximalaya.ting.kid.data.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ximalaya.ting.kid.data.database.model.DownloadTrackM;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_TRACK_M".
 */
public class DownloadTrackMDao extends AbstractDao<DownloadTrackM, Long> {

    public static final String TABLENAME = "DOWNLOAD_TRACK_M";

    /**
     * Properties of entity DownloadTrackM.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 must equal the column positions in createTable and the cursor offsets in
         * readEntity; only TrackId is flagged as primary key.
         */
        public final static Property TrackId = new Property(0, Long.class, "trackId", true, "_id");
        public final static Property AlbumId = new Property(1, long.class, "albumId", false, "ALBUM_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Duration = new Property(4, long.class, "duration", false, "DURATION");
        /**
         * Declared boolean here but stored in an INTEGER column; see bindValues and readEntity.
         */
        public final static Property TryOut = new Property(5, boolean.class, "tryOut", false, "TRY_OUT");
        public final static Property DownloadState = new Property(6, int.class, "downloadState", false, "DOWNLOAD_STATE");
        public final static Property ContentLength = new Property(7, long.class, "contentLength", false, "CONTENT_LENGTH");
        public final static Property SavedFileToSdcardPath = new Property(8, String.class, "savedFileToSdcardPath", false, "SAVED_FILE_TO_SDCARD_PATH");
    }

    public DownloadTrackMDao(DaoConfig config) {
        super(config);
    }

    public DownloadTrackMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, a second call fails because SQLite rejects creating a table that
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns, while trackId and the two strings may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_TRACK_M\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: trackId
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 1: albumId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"TITLE\" TEXT ," + // 3: title
                "\"DURATION\" INTEGER NOT NULL ," + // 4: duration
                "\"TRY_OUT\" INTEGER NOT NULL ," + // 5: tryOut
                "\"DOWNLOAD_STATE\" INTEGER NOT NULL ," + // 6: downloadState
                "\"CONTENT_LENGTH\" INTEGER NOT NULL ," + // 7: contentLength
                "\"SAVED_FILE_TO_SDCARD_PATH\" TEXT);"); // 8: savedFileToSdcardPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_TRACK_M\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadTrackM entity) {
        // Resetting all parameters to NULL matters because a null trackId, title or path is left
        // unbound below and would otherwise carry over from the last entity bound to this reused
        // statement.
        stmt.clearBindings();

        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(1, trackId);
        }
        stmt.bindLong(2, entity.getAlbumId());
        stmt.bindLong(3, entity.getType());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getDuration());
        // true is stored as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(6, entity.getTryOut() ? 1L: 0L);
        stmt.bindLong(7, entity.getDownloadState());
        stmt.bindLong(8, entity.getContentLength());

        String savedFileToSdcardPath = entity.getSavedFileToSdcardPath();
        if (savedFileToSdcardPath != null) {
            stmt.bindString(9, savedFileToSdcardPath);
        }
    }

    /**
     * Mirror of the overload above for Android's SQLiteStatement; both must bind the same index
     * for each field.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadTrackM entity) {
        stmt.clearBindings();

        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(1, trackId);
        }
        stmt.bindLong(2, entity.getAlbumId());
        stmt.bindLong(3, entity.getType());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getDuration());
        stmt.bindLong(6, entity.getTryOut() ? 1L: 0L);
        stmt.bindLong(7, entity.getDownloadState());
        stmt.bindLong(8, entity.getContentLength());

        String savedFileToSdcardPath = entity.getSavedFileToSdcardPath();
        if (savedFileToSdcardPath != null) {
            stmt.bindString(9, savedFileToSdcardPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, 0 in a plain query; the
        // key is null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadTrackM readEntity(Cursor cursor, int offset) {
        // Builds a new entity in column order; tryOut is read with getShort and compared with
        // zero, so a stored 1 yields true and 0 yields false.
        DownloadTrackM entity = new DownloadTrackM( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // trackId
            cursor.getLong(offset + 1), // albumId
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.getLong(offset + 4), // duration
            cursor.getShort(offset + 5) != 0, // tryOut
            cursor.getInt(offset + 6), // downloadState
            cursor.getLong(offset + 7), // contentLength
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // savedFileToSdcardPath
        );
        return entity;
    }

    /**
     * Fills an existing entity in place from the same columns, so it must change whenever the
     * constructor-based reader above does.
     */
    @Override
    public void readEntity(Cursor cursor, DownloadTrackM entity, int offset) {
        entity.setTrackId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlbumId(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDuration(cursor.getLong(offset + 4));
        entity.setTryOut(cursor.getShort(offset + 5) != 0);
        entity.setDownloadState(cursor.getInt(offset + 6));
        entity.setContentLength(cursor.getLong(offset + 7));
        entity.setSavedFileToSdcardPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(DownloadTrackM entity, long rowId) {
        // After an insert, rowId becomes the entity's trackId; for example, inserting with trackId
        // null into an empty table gives row id 1, which is written back here.
        entity.setTrackId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadTrackM entity) {
        if(entity != null) {
            return entity.getTrackId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadTrackM entity) {
        // Dereferences entity, so a null entity must not be passed, unlike getKey, which returns
        // null for it.
        return entity.getTrackId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true tells greenDAO it may write keys into entity objects after insert via
        // updateKeyAfterInsert.
        return true;
    }

}
