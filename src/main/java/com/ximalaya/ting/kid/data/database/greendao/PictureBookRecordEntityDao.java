/*
 * Stores PictureBookRecordEntity objects in PICTURE_BOOK_RECORD_ENTITY through greenDAO's
 * AbstractDao. Apart from the nullable id key, all five fields are primitives held in NOT NULL
 * INTEGER columns, so bindValues binds each of them every time and readEntity reads them without
 * null checks. The boolean complete is stored as 1 or 0. Properties, createTable, the bind indices
 * 1 to 6 and the cursor offsets 0 to 5 follow one order. updateKeyAfterInsert writes SQLite's row
 * id back into id after an insert.
 */
package com.ximalaya.ting.kid.data.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ximalaya.ting.kid.data.database.model.PictureBookRecordEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PICTURE_BOOK_RECORD_ENTITY".
 */
public class PictureBookRecordEntityDao extends AbstractDao<PictureBookRecordEntity, Long> {

    public static final String TABLENAME = "PICTURE_BOOK_RECORD_ENTITY";

    /**
     * Properties of entity PictureBookRecordEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 equal each column's position in createTable and its offset in
         * readEntity; only Id is the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ResType = new Property(1, int.class, "resType", false, "RES_TYPE");
        public final static Property GroupId = new Property(2, long.class, "groupId", false, "GROUP_ID");
        public final static Property PageIndex = new Property(3, int.class, "pageIndex", false, "PAGE_INDEX");
        public final static Property Complete = new Property(4, boolean.class, "complete", false, "COMPLETE");
        public final static Property OccurTime = new Property(5, long.class, "occurTime", false, "OCCUR_TIME");
    }

    public PictureBookRecordEntityDao(DaoConfig config) {
        super(config);
    }

    public PictureBookRecordEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY without AUTOINCREMENT, so after the highest row is deleted
        // its id may be given to the next inserted row.
        db.execSQL("CREATE TABLE " + constraint + "\"PICTURE_BOOK_RECORD_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RES_TYPE\" INTEGER NOT NULL ," + // 1: resType
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 2: groupId
                "\"PAGE_INDEX\" INTEGER NOT NULL ," + // 3: pageIndex
                "\"COMPLETE\" INTEGER NOT NULL ," + // 4: complete
                "\"OCCUR_TIME\" INTEGER NOT NULL);"); // 5: occurTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PICTURE_BOOK_RECORD_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PictureBookRecordEntity entity) {
        // Clearing resets parameter 1 to NULL, so an entity with a null id is not inserted with
        // the id of the entity bound before it.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getResType());
        stmt.bindLong(3, entity.getGroupId());
        stmt.bindLong(4, entity.getPageIndex());
        // complete becomes 1 for true and 0 for false; readEntity maps any non-zero value back to
        // true.
        stmt.bindLong(5, entity.getComplete() ? 1L: 0L);
        stmt.bindLong(6, entity.getOccurTime());
    }

    /**
     * Must bind exactly as the DatabaseStatement overload above, for Android's SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PictureBookRecordEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getResType());
        stmt.bindLong(3, entity.getGroupId());
        stmt.bindLong(4, entity.getPageIndex());
        stmt.bindLong(5, entity.getComplete() ? 1L: 0L);
        stmt.bindLong(6, entity.getOccurTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PictureBookRecordEntity readEntity(Cursor cursor, int offset) {
        // For example, with offset 0 pageIndex is read from column 3 and complete from column 4
        // via getShort, so a stored 1 gives true.
        PictureBookRecordEntity entity = new PictureBookRecordEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // resType
            cursor.getLong(offset + 2), // groupId
            cursor.getInt(offset + 3), // pageIndex
            cursor.getShort(offset + 4) != 0, // complete
            cursor.getLong(offset + 5) // occurTime
        );
        return entity;
    }

    /**
     * Updates an existing entity in place from the same columns and order as the constructor call
     * above.
     */
    @Override
    public void readEntity(Cursor cursor, PictureBookRecordEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResType(cursor.getInt(offset + 1));
        entity.setGroupId(cursor.getLong(offset + 2));
        entity.setPageIndex(cursor.getInt(offset + 3));
        entity.setComplete(cursor.getShort(offset + 4) != 0);
        entity.setOccurTime(cursor.getLong(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(PictureBookRecordEntity entity, long rowId) {
        // Stores the row id from the insert as the entity's id; for example, an entity inserted
        // with id null into an empty table gets 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PictureBookRecordEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PictureBookRecordEntity entity) {
        // Requires a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
