/*
 * Maps PlayRecordM objects to rows of the PLAY_RECORD_M SQLite table through greenDAO's
 * AbstractDao, which calls the methods here. createTable and dropTable manage the schema. The two
 * bindValues overloads write an entity into an insert or update statement, and readKey and the
 * readEntity overloads build or refill an entity from a cursor row. updateKeyAfterInsert, getKey
 * and hasKey handle the auto-increment _id key. The Properties ordinals, the CREATE TABLE column
 * order, the bind indexes (ordinal plus one) and the cursor offsets must all agree, so adding or
 * moving a column means changing every one of them together.
 */
package com.ximalaya.ting.kid.data.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ximalaya.ting.kid.data.database.model.PlayRecordM;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PLAY_RECORD_M".
 */
public class PlayRecordMDao extends AbstractDao<PlayRecordM, Long> {

    /**
     * Must match the quoted table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "PLAY_RECORD_M";

    /**
     * Properties of entity PlayRecordM.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal: it is read at cursor index offset + ordinal
         * and bound at index ordinal + 1. The key is a nullable Long on the column "_id", so an
         * entity has no id until it is inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AlbumId = new Property(1, long.class, "albumId", false, "ALBUM_ID");
        public final static Property TrackId = new Property(2, long.class, "trackId", false, "TRACK_ID");
        public final static Property RecordId = new Property(3, long.class, "recordId", false, "RECORD_ID");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property TrackIndex = new Property(5, int.class, "trackIndex", false, "TRACK_INDEX");
        /**
         * TrackName, AlbumName and CoverImageUrl are the only nullable columns (TEXT without NOT
         * NULL); every primitive property maps to an INTEGER NOT NULL column.
         */
        public final static Property TrackName = new Property(6, String.class, "trackName", false, "TRACK_NAME");
        public final static Property AlbumName = new Property(7, String.class, "albumName", false, "ALBUM_NAME");
        public final static Property CoverImageUrl = new Property(8, String.class, "coverImageUrl", false, "COVER_IMAGE_URL");
        public final static Property Duration = new Property(9, int.class, "duration", false, "DURATION");
        public final static Property BreakSecond = new Property(10, int.class, "breakSecond", false, "BREAK_SECOND");
        public final static Property StartTime = new Property(11, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(12, long.class, "endTime", false, "END_TIME");
        /**
         * A boolean is stored as INTEGER: bindValues writes 1 for true and 0 for false, and
         * readEntity treats any nonzero value as true.
         */
        public final static Property IsZh = new Property(13, boolean.class, "isZh", false, "IS_ZH");
    }

    /**
     * Builds the DAO without a session, so only the config is passed to AbstractDao.
     */
    public PlayRecordMDao(DaoConfig config) {
        super(config);
    }

    public PlayRecordMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "PLAY_RECORD_M" (...), so
        // running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid, so binding NULL to _id lets SQLite pick
        // the key; AUTOINCREMENT keeps the ids of deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAY_RECORD_M\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 1: albumId
                "\"TRACK_ID\" INTEGER NOT NULL ," + // 2: trackId
                "\"RECORD_ID\" INTEGER NOT NULL ," + // 3: recordId
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"TRACK_INDEX\" INTEGER NOT NULL ," + // 5: trackIndex
                "\"TRACK_NAME\" TEXT ," + // 6: trackName
                "\"ALBUM_NAME\" TEXT ," + // 7: albumName
                "\"COVER_IMAGE_URL\" TEXT ," + // 8: coverImageUrl
                "\"DURATION\" INTEGER NOT NULL ," + // 9: duration
                "\"BREAK_SECOND\" INTEGER NOT NULL ," + // 10: breakSecond
                "\"START_TIME\" INTEGER NOT NULL ," + // 11: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 12: endTime
                "\"IS_ZH\" INTEGER NOT NULL);"); // 13: isZh
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAY_RECORD_M\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayRecordM entity) {
        // Statements are reused, and null fields are skipped rather than bound, so clearing resets
        // every parameter to NULL first; without it a previous entity's trackName could stay bound
        // to this row.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so it goes in as NULL and SQLite assigns the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAlbumId());
        stmt.bindLong(3, entity.getTrackId());
        stmt.bindLong(4, entity.getRecordId());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getTrackIndex());

        String trackName = entity.getTrackName();
        if (trackName != null) {
            stmt.bindString(7, trackName);
        }

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(8, albumName);
        }

        String coverImageUrl = entity.getCoverImageUrl();
        if (coverImageUrl != null) {
            stmt.bindString(9, coverImageUrl);
        }
        stmt.bindLong(10, entity.getDuration());
        stmt.bindLong(11, entity.getBreakSecond());
        stmt.bindLong(12, entity.getStartTime());
        stmt.bindLong(13, entity.getEndTime());
        // isZh is turned into 1L or 0L because SQLite has no boolean type.
        stmt.bindLong(14, entity.getIsZh() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayRecordM entity) {
        // Same bindings as the DatabaseStatement overload; the two must be kept identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAlbumId());
        stmt.bindLong(3, entity.getTrackId());
        stmt.bindLong(4, entity.getRecordId());
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getTrackIndex());

        String trackName = entity.getTrackName();
        if (trackName != null) {
            stmt.bindString(7, trackName);
        }

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(8, albumName);
        }

        String coverImageUrl = entity.getCoverImageUrl();
        if (coverImageUrl != null) {
            stmt.bindString(9, coverImageUrl);
        }
        stmt.bindLong(10, entity.getDuration());
        stmt.bindLong(11, entity.getBreakSecond());
        stmt.bindLong(12, entity.getStartTime());
        stmt.bindLong(13, entity.getEndTime());
        stmt.bindLong(14, entity.getIsZh() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's range; a NULL there gives a null key
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlayRecordM readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, and column i is read at offset
        // + i; with offset 3, trackName is read at index 9. The arguments follow the column order
        // 0 to 13.
        PlayRecordM entity = new PlayRecordM( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // albumId
            cursor.getLong(offset + 2), // trackId
            cursor.getLong(offset + 3), // recordId
            cursor.getInt(offset + 4), // type
            cursor.getInt(offset + 5), // trackIndex
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // trackName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // albumName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // coverImageUrl
            cursor.getInt(offset + 9), // duration
            cursor.getInt(offset + 10), // breakSecond
            cursor.getLong(offset + 11), // startTime
            cursor.getLong(offset + 12), // endTime
            cursor.getShort(offset + 13) != 0 // isZh
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlayRecordM entity, int offset) {
        // Overwrites every field of an existing instance, including id, using the same index
        // mapping as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlbumId(cursor.getLong(offset + 1));
        entity.setTrackId(cursor.getLong(offset + 2));
        entity.setRecordId(cursor.getLong(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setTrackIndex(cursor.getInt(offset + 5));
        entity.setTrackName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAlbumName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCoverImageUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDuration(cursor.getInt(offset + 9));
        entity.setBreakSecond(cursor.getInt(offset + 10));
        entity.setStartTime(cursor.getLong(offset + 11));
        entity.setEndTime(cursor.getLong(offset + 12));
        // Reads the 0/1 integer back as a boolean, so 0 gives false and 1 (or any other nonzero
        // value) gives true.
        entity.setIsZh(cursor.getShort(offset + 13) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(PlayRecordM entity, long rowId) {
        // Stores SQLite's new rowid on the entity; _id is the rowid, so later updates and deletes
        // by key find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlayRecordM entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlayRecordM entity) {
        // Unlike getKey, this needs a non-null entity; a null id means the row has not been
        // inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh entities in place, through the
        // setters readEntity(cursor, entity, offset) calls.
        return true;
    }

}
