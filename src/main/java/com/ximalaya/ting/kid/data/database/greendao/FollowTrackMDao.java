/*
 * Stores FollowTrackM objects in FOLLOW_TRACK_M through greenDAO's AbstractDao: fifteen fields,
 * made up of an id key, nine NOT NULL numeric columns and five nullable text columns. createTable
 * and dropTable manage the schema. The two bindValues overloads fill statement parameters 1 to 15,
 * and the two readEntity methods read cursor columns offset to offset+14, all in the order
 * Properties lists. The _id column is declared AUTOINCREMENT, so SQLite never reuses the id of a
 * deleted row. updateKeyAfterInsert copies the assigned id back into the entity after insert.
 */
package com.ximalaya.ting.kid.data.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ximalaya.ting.kid.data.database.model.FollowTrackM;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FOLLOW_TRACK_M".
 */
public class FollowTrackMDao extends AbstractDao<FollowTrackM, Long> {

    public static final String TABLENAME = "FOLLOW_TRACK_M";

    /**
     * Properties of entity FollowTrackM.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal, 0 to 14, is the column's position in createTable and its offset in
         * readEntity; Id alone carries the primary-key flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RecordId = new Property(1, long.class, "recordId", false, "RECORD_ID");
        public final static Property SetRecordId = new Property(2, long.class, "setRecordId", false, "SET_RECORD_ID");
        public final static Property SetId = new Property(3, long.class, "setId", false, "SET_ID");
        /**
         * setType, readType and practiceType are primitive ints, so they are stored as NOT NULL
         * INTEGER columns and bound every time.
         */
        public final static Property SetType = new Property(4, int.class, "setType", false, "SET_TYPE");
        public final static Property ReadType = new Property(5, int.class, "readType", false, "READ_TYPE");
        public final static Property PracticeType = new Property(6, int.class, "practiceType", false, "PRACTICE_TYPE");
        public final static Property UploadId = new Property(7, long.class, "uploadId", false, "UPLOAD_ID");
        public final static Property CreateTime = new Property(8, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Duration = new Property(9, long.class, "duration", false, "DURATION");
        /**
         * The five String properties from here on are the only nullable non-key columns.
         */
        public final static Property Title = new Property(10, String.class, "title", false, "TITLE");
        public final static Property ReadTitle = new Property(11, String.class, "readTitle", false, "READ_TITLE");
        public final static Property CoverPath = new Property(12, String.class, "coverPath", false, "COVER_PATH");
        public final static Property ScoreInfo = new Property(13, String.class, "scoreInfo", false, "SCORE_INFO");
        public final static Property WrongWord = new Property(14, String.class, "wrongWord", false, "WRONG_WORD");
    }

    public FollowTrackMDao(DaoConfig config) {
        super(config);
    }

    public FollowTrackMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Produces CREATE TABLE "FOLLOW_TRACK_M" when ifNotExists is false, or CREATE TABLE IF NOT
        // EXISTS "FOLLOW_TRACK_M" when true, which does nothing if the table is present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite pick ids larger than any id ever used in this table; for
        // example, after rows 1 to 3 are inserted and row 3 is deleted, the next insert gets 4
        // rather than 3.
        db.execSQL("CREATE TABLE " + constraint + "\"FOLLOW_TRACK_M\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RECORD_ID\" INTEGER NOT NULL ," + // 1: recordId
                "\"SET_RECORD_ID\" INTEGER NOT NULL ," + // 2: setRecordId
                "\"SET_ID\" INTEGER NOT NULL ," + // 3: setId
                "\"SET_TYPE\" INTEGER NOT NULL ," + // 4: setType
                "\"READ_TYPE\" INTEGER NOT NULL ," + // 5: readType
                "\"PRACTICE_TYPE\" INTEGER NOT NULL ," + // 6: practiceType
                "\"UPLOAD_ID\" INTEGER NOT NULL ," + // 7: uploadId
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 8: createTime
                "\"DURATION\" INTEGER NOT NULL ," + // 9: duration
                "\"TITLE\" TEXT ," + // 10: title
                "\"READ_TITLE\" TEXT ," + // 11: readTitle
                "\"COVER_PATH\" TEXT ," + // 12: coverPath
                "\"SCORE_INFO\" TEXT ," + // 13: scoreInfo
                "\"WRONG_WORD\" TEXT);"); // 14: wrongWord
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLLOW_TRACK_M\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FollowTrackM entity) {
        // Parameters left unbound after clearing are NULL, which is what a null id or null string
        // below needs; without clearing, a reused statement would keep the previous entity's
        // value.
        stmt.clearBindings();

        // Leaving id unbound when null lets AUTOINCREMENT choose it on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters 2 to 10 are the primitive fields, bound every time because their columns are
        // NOT NULL.
        stmt.bindLong(2, entity.getRecordId());
        stmt.bindLong(3, entity.getSetRecordId());
        stmt.bindLong(4, entity.getSetId());
        stmt.bindLong(5, entity.getSetType());
        stmt.bindLong(6, entity.getReadType());
        stmt.bindLong(7, entity.getPracticeType());
        stmt.bindLong(8, entity.getUploadId());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getDuration());

        // Each string goes to parameter ordinal+1, because statement parameters start at 1 while
        // ordinals start at 0; for example, title (ordinal 10) goes to 11 and wrongWord (ordinal
        // 14) to 15.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(11, title);
        }

        String readTitle = entity.getReadTitle();
        if (readTitle != null) {
            stmt.bindString(12, readTitle);
        }

        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(13, coverPath);
        }

        String scoreInfo = entity.getScoreInfo();
        if (scoreInfo != null) {
            stmt.bindString(14, scoreInfo);
        }

        String wrongWord = entity.getWrongWord();
        if (wrongWord != null) {
            stmt.bindString(15, wrongWord);
        }
    }

    /**
     * Repeats the bindings above for Android's SQLiteStatement; the two must assign every field
     * the same parameter index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FollowTrackM entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRecordId());
        stmt.bindLong(3, entity.getSetRecordId());
        stmt.bindLong(4, entity.getSetId());
        stmt.bindLong(5, entity.getSetType());
        stmt.bindLong(6, entity.getReadType());
        stmt.bindLong(7, entity.getPracticeType());
        stmt.bindLong(8, entity.getUploadId());
        stmt.bindLong(9, entity.getCreateTime());
        stmt.bindLong(10, entity.getDuration());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(11, title);
        }

        String readTitle = entity.getReadTitle();
        if (readTitle != null) {
            stmt.bindString(12, readTitle);
        }

        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(13, coverPath);
        }

        String scoreInfo = entity.getScoreInfo();
        if (scoreInfo != null) {
            stmt.bindString(14, scoreInfo);
        }

        String wrongWord = entity.getWrongWord();
        if (wrongWord != null) {
            stmt.bindString(15, wrongWord);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the _id column at offset, the first column of this entity in the cursor,
        // returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FollowTrackM readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+14 into the constructor in Properties order; for example,
        // with offset 0 scoreInfo comes from column 13. Numeric columns are read without null
        // checks because the schema forbids NULL there.
        FollowTrackM entity = new FollowTrackM( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // recordId
            cursor.getLong(offset + 2), // setRecordId
            cursor.getLong(offset + 3), // setId
            cursor.getInt(offset + 4), // setType
            cursor.getInt(offset + 5), // readType
            cursor.getInt(offset + 6), // practiceType
            cursor.getLong(offset + 7), // uploadId
            cursor.getLong(offset + 8), // createTime
            cursor.getLong(offset + 9), // duration
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // title
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // readTitle
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // coverPath
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // scoreInfo
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // wrongWord
        );
        return entity;
    }

    /**
     * Overwrites each field of an existing entity from the same columns, so the column order here
     * must track the constructor call above.
     */
    @Override
    public void readEntity(Cursor cursor, FollowTrackM entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordId(cursor.getLong(offset + 1));
        entity.setSetRecordId(cursor.getLong(offset + 2));
        entity.setSetId(cursor.getLong(offset + 3));
        entity.setSetType(cursor.getInt(offset + 4));
        entity.setReadType(cursor.getInt(offset + 5));
        entity.setPracticeType(cursor.getInt(offset + 6));
        entity.setUploadId(cursor.getLong(offset + 7));
        entity.setCreateTime(cursor.getLong(offset + 8));
        entity.setDuration(cursor.getLong(offset + 9));
        entity.setTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReadTitle(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCoverPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setScoreInfo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWrongWord(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }

    @Override
    protected final Long updateKeyAfterInsert(FollowTrackM entity, long rowId) {
        // rowId is the id SQLite assigned; storing it keeps the entity tied to its new row for
        // later updates and deletes by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FollowTrackM entity) {
        // Returns null both for a null entity and for one whose id is still null, such as before
        // its first insert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FollowTrackM entity) {
        // entity must be non-null here; false means the entity has no id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO write the assigned id into entity objects after insert through
        // updateKeyAfterInsert.
        return true;
    }

}
