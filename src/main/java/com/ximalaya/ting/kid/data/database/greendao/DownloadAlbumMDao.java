/*
 * Maps DownloadAlbumM objects to rows of the DOWNLOAD_ALBUM_M table for greenDAO. The order of the
 * seven columns in Properties is shared by createTable, by both bindValues methods (parameters 1
 * to 7) and by the readEntity methods (cursor offset + 0 to + 6), so any change must be made in
 * all of them. albumId is the _id primary key. A null albumId lets SQLite choose the id on insert,
 * and updateKeyAfterInsert then writes it back to the entity.
 */
package com.ximalaya.ting.kid.data.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ximalaya.ting.kid.data.database.model.DownloadAlbumM;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_ALBUM_M".
 */
public class DownloadAlbumMDao extends AbstractDao<DownloadAlbumM, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which write the name out
     * instead of using this constant.
     */
    public static final String TABLENAME = "DOWNLOAD_ALBUM_M";

    /**
     * Properties of entity DownloadAlbumM.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal equals the column's position, and AlbumId is the only primary key.
         */
        public final static Property AlbumId = new Property(0, Long.class, "albumId", true, "_id");
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property CoverImageUrl = new Property(4, String.class, "coverImageUrl", false, "COVER_IMAGE_URL");
        public final static Property BriefIntro = new Property(5, String.class, "briefIntro", false, "BRIEF_INTRO");
        public final static Property LabelType = new Property(6, int.class, "labelType", false, "LABEL_TYPE");
    }

    public DownloadAlbumMDao(DaoConfig config) {
        super(config);
    }

    public DownloadAlbumMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept. MigrationHelper calls this with false
        // after dropping the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert without an id gets the
        // next rowid. Primitive fields are NOT NULL, while the three String columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_ALBUM_M\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: albumId
                "\"UID\" INTEGER NOT NULL ," + // 1: uid
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"NAME\" TEXT ," + // 3: name
                "\"COVER_IMAGE_URL\" TEXT ," + // 4: coverImageUrl
                "\"BRIEF_INTRO\" TEXT ," + // 5: briefIntro
                "\"LABEL_TYPE\" INTEGER NOT NULL);"); // 6: labelType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_ALBUM_M\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadAlbumM entity) {
        // Needed because null values below are skipped rather than bound. Without clearing, a
        // reused statement would keep the previous entity's value in that slot.
        stmt.clearBindings();

        // A null albumId leaves parameter 1 as NULL, so SQLite picks the id on insert.
        Long albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindLong(1, albumId);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String coverImageUrl = entity.getCoverImageUrl();
        if (coverImageUrl != null) {
            stmt.bindString(5, coverImageUrl);
        }

        String briefIntro = entity.getBriefIntro();
        if (briefIntro != null) {
            stmt.bindString(6, briefIntro);
        }
        stmt.bindLong(7, entity.getLabelType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadAlbumM entity) {
        // Same bindings as the DatabaseStatement version above, for the platform SQLiteStatement.
        // The two must stay in step.
        stmt.clearBindings();

        Long albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindLong(1, albumId);
        }
        stmt.bindLong(2, entity.getUid());
        stmt.bindLong(3, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String coverImageUrl = entity.getCoverImageUrl();
        if (coverImageUrl != null) {
            stmt.bindString(5, coverImageUrl);
        }

        String briefIntro = entity.getBriefIntro();
        if (briefIntro != null) {
            stmt.bindString(6, briefIntro);
        }
        stmt.bindLong(7, entity.getLabelType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. It is above 0 when other
        // columns come first in the query. A NULL _id reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadAlbumM readEntity(Cursor cursor, int offset) {
        DownloadAlbumM entity = new DownloadAlbumM( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // albumId
            cursor.getLong(offset + 1), // uid
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // coverImageUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // briefIntro
            cursor.getInt(offset + 6) // labelType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadAlbumM entity, int offset) {
        // Refills an existing entity in place from the same offsets as the constructor form above,
        // overwriting every field.
        entity.setAlbumId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCoverImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBriefIntro(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLabelType(cursor.getInt(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(DownloadAlbumM entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity, so getAlbumId is no longer null
        // after insert.
        entity.setAlbumId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadAlbumM entity) {
        // A null entity gives a null key instead of being dereferenced.
        if(entity != null) {
            return entity.getAlbumId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadAlbumM entity) {
        // False for a new entity whose albumId is still null, until an insert sets it.
        return entity.getAlbumId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
