/*
 * Runs SQL against the app's database. The FrameworkOpenHelper, built with the Schema callback,
 * yields a FrameworkDatabase on open, and insert, delete and query run on it. Those methods use db
 * directly, and db is null until open or beginTransaction has run. beginTransaction opens the
 * database itself when needed, and endTransaction then closes it again. endTransaction always
 * commits.
 */
package helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteStatement;

import data.sqlite.FrameworkDatabase;
import data.sqlite.FrameworkOpenHelper;
import data.sqlite.FrameworkStatement;

/**
 * The app's table of locked packages, "getapppackage" (packagename, flag). The lock services
 * read it; the app list and the install receiver write it.
 */
public class DbWriter {

    /**
     * Raising the version makes onUpgrade drop and recreate getapppackage, so every stored row is
     * lost.
     */
    public static final String DATABASE_NAME = "applock.db";
    public static final int DATABASE_VERSION = 1;

    private final FrameworkOpenHelper openHelper;
    private FrameworkDatabase db;
    // Set when beginTransaction had to open the database itself; endTransaction then closes it.
    private boolean openedForTransaction;

    public DbWriter(Context context) {
        openHelper = new FrameworkOpenHelper(context, DATABASE_NAME, new Schema());
    }

    public void open() {
        db = openHelper.getWritableDatabase();
    }

    public void close() {
        // Closes through the platform helper underneath; db is cleared, so later data calls need
        // open again.
        openHelper.helper.close();
        db = null;
    }

    public void beginTransaction() {
        // Only an open done here is undone by endTransaction, so a caller that opened first keeps
        // its connection.
        if (db == null) {
            open();
            openedForTransaction = true;
        }
        db.beginTransaction();
    }

    /** Commits what ran since beginTransaction. */
    public void endTransaction() {
        // Marking success right before endTransaction commits every change made since
        // beginTransaction.
        db.setTransactionSuccessful();
        db.endTransaction();
        if (openedForTransaction) {
            openedForTransaction = false;
            close();
        }
    }

    /** Returns the new row's id, or -1 when the row could not be inserted. */
    public long insert(String table, ContentValues values) {
        // Builds one "?" per key, so keys packagename and flag give "INSERT INTO t (packagename,
        // flag) VALUES (?, ?)".
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (String key : values.keySet()) {
            if (marks.length() > 0) {
                columns.append(", ");
                marks.append(", ");
            }
            columns.append(key);
            marks.append('?');
        }
        FrameworkStatement statement = db.compileStatement(
                "INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")");
        try {
            int index = 1;
            // Walks the same keySet as above, so index 1 binds the first column, with each value
            // bound by its type.
            for (String key : values.keySet()) {
                bind(statement, index++, values.get(key));
            }
            // The returned rowid is the id column, because id is declared INTEGER PRIMARY KEY.
            return statement.executeInsert();
        } catch (SQLException e) {
            Log.e("DbWriter", "insert into " + table + " failed", e);
            return -1;
        } finally {
            statement.close();
        }
    }

    /** Deletes the rows of table matching where; returns how many went. */
    public int delete(String table, String where) {
        // where goes into the SQL as text with nothing bound, so a value such as packagename = 'x'
        // must carry its own quotes.
        FrameworkStatement statement = db.compileStatement("DELETE FROM " + table + " WHERE " + where);
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    public Cursor query(String table) {
        // Returns every row and column; the caller must close the cursor.
        return db.query("SELECT * FROM " + table, null);
    }

    private static void bind(SupportSQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            // Booleans are stored as 1 or 0.
            statement.bindLong(index, (Boolean) value ? 1 : 0);
        } else if (value instanceof byte[]) {
            statement.bindBlob(index, (byte[]) value);
        } else {
            // Anything else, String included, is bound as its toString text.
            statement.bindString(index, value.toString());
        }
    }

    private static class Schema extends SupportSQLiteOpenHelper.Callback {

        Schema() {
            super(DATABASE_VERSION);
        }

        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            // AUTOINCREMENT keeps the ids of deleted rows from being reused.
            db.execSQL("CREATE TABLE getapppackage (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "packagename TEXT, flag TEXT)");
        }

        @Override
        public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS getapppackage");
            onCreate(db);
        }
    }
}
