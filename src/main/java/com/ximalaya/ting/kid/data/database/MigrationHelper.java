/*
 * Upgrades greenDAO tables in three passes over the given DAO classes. First, each existing table
 * is copied into a name_TEMP table. Second, each table is dropped and recreated through the DAO's
 * static dropTable and createTable. Third, each copy's rows go back into its new table and the
 * copy is dropped. Only columns present in both the new table and its copy are carried over. The
 * passes must run in this order, because the second pass would lose any rows not yet copied.
 */
package com.ximalaya.ting.kid.data.database;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Upgrades the greenDAO tables without losing rows: each table is copied aside, recreated from its
 * DAO, and the columns that both versions have are copied back.
 */
public class MigrationHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    private static final MigrationHelper INSTANCE = new MigrationHelper();

    public static MigrationHelper getInstance() {
        return INSTANCE;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (tableExists(db, table)) {
                // Removes a leftover copy first, because CREATE TABLE ... AS fails if a table of
                // that name already exists.
                db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
                db.execSQL("CREATE TABLE \"" + table + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + table + "\"");
            }
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // Drop uses IF EXISTS, so a DAO whose table never existed still works. Create omits IF
            // NOT EXISTS, which is fine because the table is gone by then.
            invoke(daoClass, "dropTable", db, true);
            invoke(daoClass, "createTable", db, false);
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            String temp = table + TEMP_SUFFIX;
            // No copy means the table did not exist before migrate ran, so there are no rows to
            // restore.
            if (!tableExists(db, temp)) {
                continue;
            }
            // kept follows the new table's column order, and retainAll keeps only names the copy
            // also has. For example, new (_id, UID, NAME, LABEL_TYPE) and old (_id, UID, NAME)
            // give _id, UID, NAME.
            List<String> kept = columns(db, table);
            kept.retainAll(columns(db, temp));
            // With no shared column, no rows are copied, and the copy is still dropped below.
            if (!kept.isEmpty()) {
                String cols = "\"" + String.join("\",\"", kept) + "\"";
                // extra[0] holds the added column names and extra[1] their filler values. Each is
                // either empty or starts with a comma, so both append straight after cols.
                String[] extra = missingNotNull(db, table, kept);
                db.execSQL("INSERT INTO \"" + table + "\" (" + cols + extra[0] + ") SELECT " + cols + extra[1]
                        + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    /**
     * Finds new columns that the INSERT would leave NULL even though they reject NULL: columns not
     * in kept, marked NOT NULL, not part of the primary key and with no default. Each gets a
     * filler by declared type: '' for TEXT, an empty blob for BLOB, 0 otherwise. For example, a
     * new LABEL_TYPE INTEGER NOT NULL gives names ,"LABEL_TYPE" and values ,0.
     */
    private static String[] missingNotNull(Database db, String table, List<String> kept) {
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if (kept.contains(name) || cursor.getInt(cursor.getColumnIndex("notnull")) == 0
                        || cursor.getInt(cursor.getColumnIndex("pk")) > 0
                        || !cursor.isNull(cursor.getColumnIndex("dflt_value"))) {
                    continue;
                }
                String type = String.valueOf(cursor.getString(cursor.getColumnIndex("type"))).toUpperCase(Locale.ROOT);
                names.append(",\"").append(name).append('"');
                values.append(type.contains("TEXT") ? ",''" : type.contains("BLOB") ? ",X''" : ",0");
            }
        }
        return new String[]{names.toString(), values.toString()};
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        // LIMIT 0 returns no rows, but the cursor still carries every column name.
        try (Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            for (String name : cursor.getColumnNames()) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Calls a public static method with that name taking (Database, boolean) by reflection, so the
     * target passed to invoke is null. A DAO without such a method makes migrate throw
     * IllegalStateException partway through.
     */
    private static void invoke(Class<?> daoClass, String name, Database db, boolean flag) {
        try {
            Method method = daoClass.getMethod(name, Database.class, boolean.class);
            method.invoke(null, db, flag);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name + " of " + daoClass.getName(), e);
        }
    }
}
