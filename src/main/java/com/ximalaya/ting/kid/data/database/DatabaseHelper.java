/*
 * Opens one greenDAO SQLite database file per account and child pair and hands out its DAO
 * session. The constructor opens the file writable, adds any missing tables and starts a session,
 * which close and clearData then act on.
 */
package com.ximalaya.ting.kid.data.database;

import android.content.Context;

import com.ximalaya.ting.kid.data.database.greendao.DaoMaster;
import com.ximalaya.ting.kid.data.database.greendao.DaoSession;
import com.ximalaya.ting.kid.data.model.account.Account;
import com.ximalaya.ting.kid.data.model.account.Child;

import org.greenrobot.greendao.database.Database;

public class DatabaseHelper {

    private static final String DATABASE_NAME = "database";

    /**
     * Each call builds a new helper and opens the file again, since nothing is cached here. The
     * application context keeps a short-lived Activity from being held.
     */
    public static DatabaseHelper obtain(Context context, Account account, Child child) {
        return new DatabaseHelper(
                context.getApplicationContext(),
                account, child
        );
    }

    private Database database;
    private DaoSession daoSession;
    private DaoMaster.OpenHelper openHelper;

    private DatabaseHelper(Context context, Account account, Child child) {
        if (daoSession == null) {
            openHelper = new DatabaseOpenHelper(context.getApplicationContext(),
                    DATABASE_NAME + getTableSuffix(account, child));
            database = openHelper.getWritableDb();
            DaoMaster daoMaster = new DaoMaster(database);
            // Because ifNotExists is true, an existing file only gains the tables it lacks, and
            // its rows are kept.
            daoMaster.createAllTables(database, true);
            daoSession = daoMaster.newSession();
        }
    }

    private String getTableSuffix(Account account, Child child) {
        long accountId = account == null ? 0 : account.getId();
        long childId = child == null ? 0 : child.getId();
        // For example, account id 42 with no child gives "_42_0", so the file is database_42_0.
        return "_" + accountId + "_" + childId;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void close() {
        openHelper.close();
    }

    public void clearData() {
        // Drops all seven tables without recreating them.
        DaoMaster.dropAllTables(database, true);
    }
}
