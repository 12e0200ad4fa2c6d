/*
 * Robolectric tests that drive FrameworkOpenHelper with a Recorder callback, then check its log of
 * lifecycle calls, the wrapper objects getWritableDatabase returns, and statement binding. openAt
 * opens test.db at a given schema version and closes it, so several calls in one test step the
 * same file through create, upgrade, downgrade and a plain reopen. Each test closes the database
 * through the helper's helper field; the wrapper test shows this also closes the wrapper already
 * handed out.
 */
package data.sqlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteStatement;

@RunWith(RobolectricTestRunner.class)
public class FrameworkOpenHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Records every callback as "name" or "name:old>new". */
    private static class Recorder extends SupportSQLiteOpenHelper.Callback {
        final List<String> events = new ArrayList<>();
        /**
         * Holds each database handed to onCorruption, so a test can compare its path and identity
         * with what getWritableDatabase returned.
         */
        final List<SupportSQLiteDatabase> corrupted = new ArrayList<>();

        Recorder(int version) {
            super(version);
        }

        @Override
        public void onCorruption(SupportSQLiteDatabase db) {
            corrupted.add(db);
            events.add("corruption");
            // The base callback's corruption handling deletes the database file, so the open that
            // follows finds no file and runs onCreate; the corruption test counts on that.
            super.onCorruption(db);
        }

        @Override
        public void onConfigure(SupportSQLiteDatabase db) {
            events.add("configure");
        }

        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            events.add("create");
            // Holds one column for each type bound in statementsBindAndExecute; id, as INTEGER
            // PRIMARY KEY, takes the row id, so the first insert into a new table gets 1.
            db.execSQL("CREATE TABLE t (id INTEGER PRIMARY KEY, s TEXT, l INTEGER, d REAL, b BLOB)");
        }

        @Override
        public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            events.add("upgrade:" + oldVersion + ">" + newVersion);
        }

        @Override
        public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            events.add("downgrade:" + oldVersion + ">" + newVersion);
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            events.add("open");
        }
    }

    private List<String> openAt(int version) {
        Recorder callback = new Recorder(version);
        FrameworkOpenHelper helper = new FrameworkOpenHelper(context, "test.db", callback);
        assertTrue(helper.getWritableDatabase().isOpen());
        // Closing lets the next openAt in the same test reopen the file at another version.
        helper.helper.close();
        return callback.events;
    }

    @Test
    public void createConfiguresCreatesAndOpensOnce() {
        assertEquals(Arrays.asList("configure", "create", "open"), openAt(1));
    }

    @Test
    public void upgradeAndDowngradeReopenOnceWithOnOpenOnlyOnTheReopen() {
        openAt(1);
        // An upgrade or downgrade must be followed by a second onConfigure and then onOpen, with
        // no onOpen before the version change; a reopen at the stored version only configures and
        // opens.
        assertEquals(Arrays.asList("configure", "upgrade:1>2", "configure", "open"), openAt(2));
        assertEquals(Arrays.asList("configure", "downgrade:2>1", "configure", "open"), openAt(1));
        assertEquals(Arrays.asList("configure", "open"), openAt(1));
    }

    @Test
    public void corruptFileGoesToTheHandlerWhichDeletesIt() throws Exception {
        File file = context.getDatabasePath("test.db");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Text in place of an SQLite header leaves the file unreadable as a database, so
            // opening it goes to onCorruption.
            out.write("this is not an SQLite database, just some text standing in for one".getBytes());
        }
        Recorder callback = new Recorder(1);
        FrameworkOpenHelper helper = new FrameworkOpenHelper(context, "test.db", callback);

        SupportSQLiteDatabase db = helper.getWritableDatabase();

        assertEquals("corruption", callback.events.get(0));
        assertEquals(file.getPath(), callback.corrupted.get(0).getPath());
        assertTrue(callback.events.contains("create"));
        // The wrapper passed to onCorruption must be the very object getWritableDatabase returns
        // after recovery.
        assertSame(callback.corrupted.get(0), db);
        helper.helper.close();
    }

    @Test
    public void oneWrapperPerDatabaseDroppedOnClose() {
        FrameworkOpenHelper helper = new FrameworkOpenHelper(context, "test.db", new Recorder(1));
        SupportSQLiteDatabase first = helper.getWritableDatabase();
        assertSame(first, helper.getWritableDatabase());

        helper.helper.close();

        // The close must show through the old wrapper, and the next call must build a new one.
        assertFalse(first.isOpen());
        SupportSQLiteDatabase second = helper.getWritableDatabase();
        assertNotSame(first, second);
        assertTrue(second.isOpen());
        helper.helper.close();
    }

    @Test
    public void statementsBindAndExecute() throws Exception {
        FrameworkOpenHelper helper = new FrameworkOpenHelper(context, "test.db", new Recorder(1));
        SupportSQLiteDatabase db = helper.getWritableDatabase();
        SupportSQLiteStatement insert = db.compileStatement("INSERT INTO t (s, l, d, b) VALUES (?, ?, ?, ?)");
        insert.bindString(1, "x");
        insert.bindLong(2, 7L);
        insert.bindDouble(3, 1.5);
        insert.bindBlob(4, new byte[] {1, 2});
        assertEquals(1L, insert.executeInsert());
        insert.close();
        SupportSQLiteStatement update = db.compileStatement("UPDATE t SET s = ? WHERE l = ?");
        // s becomes NULL, and the WHERE matches the single row with l = 7, so exactly one row
        // changes.
        update.bindNull(1);
        update.bindLong(2, 7L);
        assertEquals(1, update.executeUpdateDelete());
        update.close();

        Cursor cursor = db.query("SELECT s, l, d, b FROM t", null);
        assertTrue(cursor.moveToFirst());
        assertTrue(cursor.isNull(0));
        assertEquals(7L, cursor.getLong(1));
        assertEquals(1.5, cursor.getDouble(2), 0.0);
        assertArrayEquals(new byte[] {1, 2}, cursor.getBlob(3));
        cursor.close();
        helper.helper.close();
    }
}
