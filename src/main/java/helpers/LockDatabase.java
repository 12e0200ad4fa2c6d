/*
 * Keeps the lock list in one SQLite table, apps, through the FrameworkOpenHelper,
 * FrameworkDatabase and FrameworkStatement wrappers over androidx's SupportSQLiteOpenHelper. A
 * caller builds an instance and calls open before any query or write, since each one goes through
 * db; close drops that handle, so open is needed again after it. Reads return Cursors in COLUMNS
 * order, and writes bind every value as a string through a compiled statement that is closed even
 * when it throws.
 */
package helpers;

import android.content.Context;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import data.sqlite.FrameworkDatabase;
import data.sqlite.FrameworkOpenHelper;
import data.sqlite.FrameworkStatement;

/**
 * Every listed app with its lock flag ("0" or "1") and label. Rows read back as
 * (id, package, flag, label, status).
 */
public class LockDatabase {

    public static final String DATABASE_NAME = "lockapps.db";
    public static final int DATABASE_VERSION = 1;
    /**
     * This order fixes the cursor indexes: 0 id, 1 package, 2 flag, 3 label, 4 status.
     */
    private static final String COLUMNS = "id, package, flag, label, status";

    private final FrameworkOpenHelper openHelper;
    private FrameworkDatabase db;

    public LockDatabase(Context context) {
        openHelper = new FrameworkOpenHelper(context, DATABASE_NAME, new Schema());
    }

    public void open() {
        // db stays null until this runs, so no other method can be used before it.
        db = openHelper.getWritableDatabase();
    }

    public void close() {
        // Closing the wrapped helper closes the database; db is cleared with it, so a later call
        // needs open first.
        openHelper.helper.close();
        db = null;
    }

    public Cursor queryAll() {
        return db.query("SELECT " + COLUMNS + " FROM apps", null);
    }

    public Cursor queryByPackage(String packageName) {
        return db.query("SELECT " + COLUMNS + " FROM apps WHERE package = ?", new String[] {packageName});
    }

    /**
     * flag is compared as text, so callers pass "1" or "0"; a package listed more than once gives
     * one row per match.
     */
    public Cursor queryLocked(String packageName, String flag) {
        return db.query("SELECT " + COLUMNS + " FROM apps WHERE package = ? AND flag = ?",
                new String[] {packageName, flag});
    }

    public long insertApp(String packageName, String flag, String label, String status) {
        FrameworkStatement statement = db.compileStatement(
                "INSERT INTO apps (package, flag, label, status) VALUES (?, ?, ?, ?)");
        try {
            statement.bindString(1, packageName);
            statement.bindString(2, flag);
            statement.bindString(3, label);
            statement.bindString(4, status);
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    /**
     * package carries no unique constraint, so every row with that package is changed; the result
     * is the count of rows changed, 0 when the package is not listed.
     */
    public int updateLock(String packageName, String flag) {
        return execute("UPDATE apps SET flag = ? WHERE package = ?", flag, packageName);
    }

    /**
     * Removes every row with that package and returns how many went, 0 when none matched.
     */
    public int deleteApp(String packageName) {
        return execute("DELETE FROM apps WHERE package = ?", packageName);
    }

    /**
     * Binds args in order from position 1: updateLock("com.a", "1") passes "1" then "com.a", so
     * flag gets position 1 and package position 2; args must follow the order of the ? marks in
     * sql.
     */
    private int execute(String sql, String... args) {
        FrameworkStatement statement = db.compileStatement(sql);
        try {
            for (int i = 0; i < args.length; i++) {
                statement.bindString(i + 1, args[i]);
            }
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /**
     * Creates the table at version 1 and handles any version change.
     */
    private static class Schema extends SupportSQLiteOpenHelper.Callback {

        Schema() {
            super(DATABASE_VERSION);
        }

        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE apps (id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT, "
                    + "flag TEXT, label TEXT, status TEXT)");
        }

        @Override
        public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table and recreates it empty, so every saved lock is
            // lost on upgrade.
            db.execSQL("DROP TABLE IF EXISTS apps");
            onCreate(db);
        }
    }
}
