/*
 * Maps CocosH5DownloadResourceBean objects to the COCOS_H5_DOWNLOAD_RESOURCE_BEAN table for
 * greenDAO, using two text columns. The resource URL is the primary key, so getKey, hasKey and
 * updateKeyAfterInsert all take it from the entity rather than from the SQLite row id. The
 * bindValues overloads write an entity into insert or update statements. The readEntity and
 * readKey methods read rows back in the column order given by Properties.
 */
package com.ximalaya.ting.kid.data.database.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ximalaya.ting.kid.data.database.model.CocosH5DownloadResourceBean;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COCOS_H5_DOWNLOAD_RESOURCE_BEAN".
 */
public class CocosH5DownloadResourceBeanDao extends AbstractDao<CocosH5DownloadResourceBean, String> {

    public static final String TABLENAME = "COCOS_H5_DOWNLOAD_RESOURCE_BEAN";

    /**
     * Properties of entity CocosH5DownloadResourceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make this the primary key. The ordinals must match the
         * cursor offsets used below, and the bind indices, which are one higher.
         */
        public final static Property resourceUrl = new Property(0, String.class, "resourceUrl", true, "RESOURCE_URL");
        public final static Property mimeType = new Property(1, String.class, "mimeType", false, "MIME_TYPE");
    }


    public CocosH5DownloadResourceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table has no effect.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COCOS_H5_DOWNLOAD_RESOURCE_BEAN\" (" +
                "\"RESOURCE_URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: resourceUrl
                "\"MIME_TYPE\" TEXT);"); // 1: mimeType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COCOS_H5_DOWNLOAD_RESOURCE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, CocosH5DownloadResourceBean entity) {
        // Clearing first keeps a skipped null field bound as NULL instead of holding the previous
        // entity's value when the statement is reused.
        stmt.clearBindings();
 
        String resourceUrl = entity.getResourceUrl();
        if (resourceUrl != null) {
            stmt.bindString(1, resourceUrl);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(2, mimeType);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, CocosH5DownloadResourceBean entity) {
        stmt.clearBindings();
 
        String resourceUrl = entity.getResourceUrl();
        if (resourceUrl != null) {
            stmt.bindString(1, resourceUrl);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(2, mimeType);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets the columns start partway along the cursor row; the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CocosH5DownloadResourceBean readEntity(Cursor cursor, int offset) {
        // Arguments follow column order: offset + 0 is the URL and offset + 1 is the MIME type,
        // with SQL NULL read as null.
        CocosH5DownloadResourceBean entity = new CocosH5DownloadResourceBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // resourceUrl
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // mimeType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CocosH5DownloadResourceBean entity, int offset) {
        entity.setResourceUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMimeType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(CocosH5DownloadResourceBean entity, long rowId) {
        // The row id is ignored because the key is the URL the entity already holds.
        return entity.getResourceUrl();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CocosH5DownloadResourceBean entity) {
        if(entity != null) {
            return entity.getResourceUrl();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public boolean hasKey(CocosH5DownloadResourceBean entity) {
        // An entity with no URL has no key to be looked up by.
        return entity.getResourceUrl() != null;
    }


}
