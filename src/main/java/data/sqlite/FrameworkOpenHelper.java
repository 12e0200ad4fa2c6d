/*
 * Implements SupportSQLiteOpenHelper on top of the platform SQLiteOpenHelper. The inner
 * FrameworkDbHelper does the real open, create, upgrade and downgrade work and passes each step to
 * the supplied Callback as a FrameworkDatabase. One wrapper per open database is cached in a
 * one-element array shared by the helper and its corruption handler, so callbacks and callers get
 * the same wrapper object until close clears it. When an upgrade or downgrade ran during open,
 * getWritable closes and reopens, and onOpen runs on that second pass.
 */
package data.sqlite;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Adapts the platform SQLiteOpenHelper to SupportSQLiteOpenHelper, so callbacks receive
 * FrameworkDatabase wrappers instead of raw SQLiteDatabase objects.
 */
public class FrameworkOpenHelper implements SupportSQLiteOpenHelper {

  public final FrameworkDbHelper helper;

  public FrameworkOpenHelper(Context context, String name, Callback callback) {
    helper = createHelper(context, name, callback);
  }

  @Override
  public String getDatabaseName() {
    return helper.getDatabaseName();
  }

  @Override
  public void setWriteAheadLoggingEnabled(boolean enabled) {
    helper.setWriteAheadLoggingEnabled(enabled);
  }

  @Override
  public FrameworkDatabase getWritableDatabase() {
    return helper.getWritable();
  }

  // As with SQLiteOpenHelper, the readable database is the writable one, opened through the same
  // upgrade path.
  @Override
  public FrameworkDatabase getReadableDatabase() {
    return helper.getWritable();
  }

  @Override
  public void close() {
    helper.close();
  }

  public final FrameworkDbHelper createHelper(Context context, String name, Callback callback) {
    // The array is made before the helper exists because the error handler passed to super cannot
    // refer to the helper's own fields; both then share it.
    final FrameworkDatabase[] dbRef = new FrameworkDatabase[1];
    return new FrameworkDbHelper(context, name, dbRef, callback);
  }

  public static class FrameworkDbHelper extends SQLiteOpenHelper {

    // Holds the single wrapper shared with the corruption handler.
    public final FrameworkDatabase[] databases;
    public final Callback callback;
    // Set when an upgrade or downgrade ran while opening; the database is then reopened.
    public boolean upgrading;

    public FrameworkDbHelper(final Context context, final String name,
        final FrameworkDatabase[] dbRef,
        final Callback callback) {
      super(context, name, null, callback.version, new DatabaseErrorHandler() {
        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
          callback.onCorruption(getWrapper(dbRef, dbObj));
        }
      });
      this.callback = callback;
      this.databases = dbRef;
    }

    public static FrameworkDatabase getWrapper(FrameworkDatabase[] dbRef, SQLiteDatabase db) {
      FrameworkDatabase wrapper = dbRef[0];
      // A new wrapper is made when none is cached or the cached one wraps a different
      // SQLiteDatabase, as after a close and reopen.
      if (wrapper == null || !wrapper.isWrapperFor(db)) {
        dbRef[0] = new FrameworkDatabase(db);
      }
      return dbRef[0];
    }

    @Override
    public synchronized void close() {
      super.close();
      // Clearing the cached wrapper after close makes the next open build a fresh one.
      databases[0] = null;
    }

    public FrameworkDatabase wrap(SQLiteDatabase sqLiteDatabase) {
      return getWrapper(databases, sqLiteDatabase);
    }

    public synchronized FrameworkDatabase getWritable() {
      // Example: opening at version 1 with callback.version 2 runs onUpgrade, which sets
      // upgrading, so the database is closed and getWritable runs again. The second open finds
      // version 2, leaves upgrading false, calls onOpen and returns the wrapper. The lock is
      // reentrant, so the nested call does not block.
      upgrading = false;
      SQLiteDatabase db = super.getWritableDatabase();
      if (upgrading) {
        close();
        return getWritable();
      }
      return wrap(db);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
      callback.onConfigure(wrap(db));
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
      callback.onCreate(wrap(sqLiteDatabase));
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
      // Flags this open so onOpen waits for the reopen in getWritable.
      upgrading = true;
      callback.onUpgrade(wrap(sqLiteDatabase), oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      upgrading = true;
      callback.onDowngrade(wrap(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
      // Skipped on the pass that upgraded or downgraded, so onOpen reaches the callback only once,
      // on the reopened database.
      if (!upgrading) {
        callback.onOpen(wrap(db));
      }
    }

  }

}
