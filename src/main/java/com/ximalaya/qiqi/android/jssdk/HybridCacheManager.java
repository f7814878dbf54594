/*
 * Keeps per-domain key/value byte blobs in SQLite through CacheDatabaseHelper, with a size budget
 * for each domain. cache_table holds the Domain/Key/Value rows, while domain_table holds one
 * running Size total per domain. saveItem, removeItem and clearItem each open a transaction, so a
 * row change and its matching Size update commit together, and any early return before
 * setTransactionSuccessful rolls both back. getItemInternal serves plain reads and is also reused
 * by the write paths inside their transactions.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ximalaya.qiqi.android.MainApplication;

public class HybridCacheManager {

    /**
     * Per-item cap of 1,048,576 bytes, checked against value.length before any database work.
     */
    private final static int SINGLE_CACHE_SIZE = 1024 * 1024;
    /**
     * Per-domain cap of 52,428,800 bytes, compared against the running Size total plus the change
     * a save would make.
     */
    private final static int MAX_DOMAIN_SIZE = 50 * 1024 * 1024;

    //成功
    public static final int SAVE_RESULT_SUCCESS = 0;
    //单个item超过最大值
    public static final int SAVE_RESULT_FAIL_SINGLE_LIMIT = -2;
    //总容量超过限制
    public static final int SAVE_RESULT_FAIL_TOTAL_LIMIT = -3;
    //未知错误
    public static final int SAVE_RESULT_FAIL = -1;

    /**
     * Created once in the constructor from the application context and shared by every read and
     * write.
     */
    private CacheDatabaseHelper mCacheDatabaseHelper;

    private HybridCacheManager() {
        mCacheDatabaseHelper = new CacheDatabaseHelper(MainApplication.Companion.getAppContext());
    }

    /**
     * Lazy holder: sInstance is built the first time getInstance touches this class, and class
     * initialization makes that creation happen once.
     */
    public static class InnerHolder {
        private static HybridCacheManager sInstance = new HybridCacheManager();

        private InnerHolder() {
        }
    }

    public static HybridCacheManager getInstance() {
        return InnerHolder.sInstance;
    }


    /**
     * Reads the stored Size total for a domain; a domain with no row, or a query that throws,
     * counts as 0, so a new domain starts with an empty budget.
     */
    private int getDomainCacheSize(SQLiteDatabase db, String domain) {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM domain_table WHERE domain= ? ", new String[]{domain});
            if (c.moveToFirst()) {
                return c.getInt(c.getColumnIndex("Size"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * 获取cache
     *
     * @return null表示没有查询到
     */
    public byte[] getItem(String domain, String key) {
        // A failure while opening the database is printed and turned into null, the same result as
        // a missing key.
        try {
            SQLiteDatabase db = mCacheDatabaseHelper.getReadableDatabase();
            return getItemInternal(db, domain, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the first matching Value blob, or null when no row matches or the query throws;
     * callers treat null as no item.
     */
    private byte[] getItemInternal(SQLiteDatabase db, String domain, String key) {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT Value FROM cache_table WHERE Domain= ? AND Key=? ", new String[]{domain, key});
            if (c.moveToFirst()) {
                return c.getBlob(c.getColumnIndex("Value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    public byte[] removeItem(String domain, String key) {
        SQLiteDatabase db = null;
        try {
            db = mCacheDatabaseHelper.getWritableDatabase();
            db.beginTransaction();

            // The old value is read first because its length is what gets subtracted from the
            // domain total; e.g. Size 5,000 minus a 1,200-byte item leaves 3,800.
            byte[] removeValue = getItemInternal(db, domain, key);
            // Returning here skips setTransactionSuccessful, so the finally block ends an empty
            // transaction and null tells the caller nothing was removed.
            if (removeValue == null) {
                return null;
            }

            db.delete("cache_table", "Domain= ? AND Key= ? ",
                    new String[]{domain, key});

            int domainSize = getDomainCacheSize(db, domain);
            int size = domainSize - removeValue.length;
            updateDomainSize(db, domain, size);
            db.setTransactionSuccessful();
            return removeValue;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }

        return null;
    }

    public void clearItem(String domain) {
        SQLiteDatabase db = null;
        try {
            db = mCacheDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            // All rows of the domain are deleted and its total is written back as 0 in the same
            // transaction; the domain_table row itself stays.
            db.delete("cache_table", "Domain= ? ", new String[]{domain});
            updateDomainSize(db, domain, 0); // 更新container的总容量
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * insertOrThrow raises SQLException on failures such as a constraint conflict; that is caught
     * and reported as false, and so is a -1 row id.
     */
    private boolean setItemInternal(SQLiteDatabase db, String domain, String key, byte[] value) {
        ContentValues values = new ContentValues();
        values.put("Domain", domain);
        values.put("Key", key);
        values.put("Value", value);
        long result;
        try {
            result = db.insertOrThrow("cache_table", null, values);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return result != -1;
    }

    private boolean updateItem(SQLiteDatabase db, String domain, String key, byte[] value) {
        ContentValues values = new ContentValues();
        values.put("Domain", domain);
        values.put("Key", key);
        values.put("Value", value);

        long result = -1;
        try {
            result = db.update("cache_table", values,
                    "Domain=? AND Key= ? ", new String[]{domain, key});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result != -1;
    }

    /**
     * Writes the Domain/Size pair with replaceOrThrow; a thrown SQLException is printed and
     * reported as false.
     */
    private boolean updateDomainSize(SQLiteDatabase db, String domain, int size) {
        ContentValues values = new ContentValues();
        values.put("Domain", domain);
        values.put("Size", size);

        long result = -1;
        try {
            result = mCacheDatabaseHelper.getWritableDatabase().replaceOrThrow("domain_table", null, values);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result != -1;
    }

    public int saveItem(String domain, String key, byte[] value) {
        // Oversized items are rejected before the database is opened, so no transaction is started
        // for them.
        if (value.length > SINGLE_CACHE_SIZE) {
            return SAVE_RESULT_FAIL_SINGLE_LIMIT;
        }

        SQLiteDatabase db = null;
        try {
            db = mCacheDatabaseHelper.getWritableDatabase();
            db.beginTransaction();
            int domainSize = getDomainCacheSize(db, domain);

            byte[] oldValue = getItemInternal(db, domain, key);

            if (oldValue != null) {
                // For an existing key only the difference counts: with Size 10,000, an old
                // 2,000-byte item and a new 3,000-byte value, the new total is 11,000.
                int size = domainSize + value.length - oldValue.length;
                // Returning before setTransactionSuccessful means endTransaction rolls back, so
                // nothing is written.
                if (size > MAX_DOMAIN_SIZE) {
                    return SAVE_RESULT_FAIL_TOTAL_LIMIT;
                }

               if (!updateItem(db, domain, key, value)) {
                   return SAVE_RESULT_FAIL;
               }

                updateDomainSize(db, domain, size); // 更新container的总容量
                db.setTransactionSuccessful();
            } else {
                // A new key adds its whole length: Size 10,000 plus a 3,000-byte value gives
                // 13,000.
                int size = domainSize + value.length;
                if (size > MAX_DOMAIN_SIZE) {
                    return SAVE_RESULT_FAIL_TOTAL_LIMIT;
                }

                boolean insert = setItemInternal(db, domain, key, value);
                if (!insert) {
                    return SAVE_RESULT_FAIL;
                }
                updateDomainSize(db, domain, size); // 更新container的总容量
                db.setTransactionSuccessful();
            }

        } catch (SQLException e) {
            // An SQLException from any step maps to SAVE_RESULT_FAIL, and the finally block still
            // ends the uncommitted transaction.
            e.printStackTrace();
            return SAVE_RESULT_FAIL;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
        return SAVE_RESULT_SUCCESS;
    }
}
