/*
 * Adapts a platform SQLiteDatabase to the androidx SupportSQLiteDatabase interface, and almost
 * every method forwards to the same-named call on database. The real work is in the query paths.
 * Object arguments are turned into strings for rawQuery, delete and update. SupportSQLiteQuery
 * cursors are built through a CursorFactory, so the query binds its own typed arguments to the
 * compiled SQLiteQuery through FrameworkProgram.
 */
package data.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.util.Pair;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;
import java.util.Locale;

/**
 * Wraps one platform SQLiteDatabase; compiled statements come back as FrameworkStatement.
 */
public class FrameworkDatabase implements SupportSQLiteDatabase {

  /**
   * One empty array shared by every query without arguments, so none allocates its own.
   */
  private static final String[] NO_ARGS = new String[0];

  /**
   * The wrapped database; every call here acts on it, and close closes it.
   */
  public final SQLiteDatabase database;

  public FrameworkDatabase(SQLiteDatabase database) {
    this.database = database;
  }

  /** True when this wrapper stands for exactly that SQLiteDatabase object. */
  public boolean isWrapperFor(SQLiteDatabase db) {
    // Compares identity, so another SQLiteDatabase open on the same file gives false.
    return database == db;
  }

  @Override
  public FrameworkStatement compileStatement(String sql) {
    // The platform compiles the SQL here, so bad SQL throws now rather than at execution.
    return new FrameworkStatement(database.compileStatement(sql));
  }

  @Override
  public void beginTransaction() {
    database.beginTransaction();
  }

  @Override
  public void beginTransactionNonExclusive() {
    database.beginTransactionNonExclusive();
  }

  @Override
  public void beginTransactionWithListener(SQLiteTransactionListener listener) {
    database.beginTransactionWithListener(listener);
  }

  @Override
  public void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener listener) {
    database.beginTransactionWithListenerNonExclusive(listener);
  }

  @Override
  public void endTransaction() {
    database.endTransaction();
  }

  @Override
  public void setTransactionSuccessful() {
    database.setTransactionSuccessful();
  }

  @Override
  public boolean inTransaction() {
    return database.inTransaction();
  }

  @Override
  public boolean isDbLockedByCurrentThread() {
    return database.isDbLockedByCurrentThread();
  }

  @Override
  public boolean yieldIfContendedSafely() {
    return database.yieldIfContendedSafely();
  }

  @Override
  public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
    return database.yieldIfContendedSafely(sleepAfterYieldDelay);
  }

  @Override
  public int getVersion() {
    return database.getVersion();
  }

  @Override
  public void setVersion(int version) {
    database.setVersion(version);
  }

  @Override
  public long getMaximumSize() {
    return database.getMaximumSize();
  }

  @Override
  public long setMaximumSize(long numBytes) {
    return database.setMaximumSize(numBytes);
  }

  @Override
  public long getPageSize() {
    return database.getPageSize();
  }

  @Override
  public void setPageSize(long numBytes) {
    database.setPageSize(numBytes);
  }

  @Override
  public Cursor query(String sql) {
    // A query without arguments goes to rawQuery with the empty array.
    return query(sql, NO_ARGS);
  }

  @Override
  public Cursor query(String sql, Object[] args) {
    // Arguments pass through toStrings, so 5 and true are bound as the texts "5" and "true".
    return database.rawQuery(sql, toStrings(args));
  }

  @Override
  public Cursor query(SupportSQLiteQuery query) {
    // A null signal means the cursor cannot be cancelled.
    return query(query, null);
  }

  /** The query binds its own arguments to the compiled program before the cursor runs it. */
  @Override
  public Cursor query(final SupportSQLiteQuery query, CancellationSignal cancellationSignal) {
    // The SQL is compiled with NO_ARGS. newCursor then lets the query bind its typed values to the
    // compiled program before the cursor runs it, so a long stays a long instead of becoming text.
    return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
      @Override
      public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
          SQLiteQuery sqliteQuery) {
        query.bindTo(new FrameworkProgram(sqliteQuery));
        return new SQLiteCursor(driver, editTable, sqliteQuery);
      }
    }, query.getSql(), NO_ARGS, null, cancellationSignal);
  }

  @Override
  public long insert(String table, int conflictAlgorithm, ContentValues values) throws SQLException {
    // Returns the new rowid, or -1 when the platform reports a failed insert.
    return database.insertWithOnConflict(table, null, values, conflictAlgorithm);
  }

  @Override
  public int delete(String table, String whereClause, Object[] whereArgs) {
    // Returns the number of rows deleted; a null whereClause deletes every row of the table.
    return database.delete(table, whereClause, toStrings(whereArgs));
  }

  @Override
  public int update(String table, int conflictAlgorithm, ContentValues values, String whereClause,
      Object[] whereArgs) {
    // Arguments are turned into strings as in query; returns the number of rows changed.
    return database.updateWithOnConflict(table, values, whereClause, toStrings(whereArgs),
        conflictAlgorithm);
  }

  @Override
  public void execSQL(String sql) throws SQLException {
    database.execSQL(sql);
  }

  @Override
  public void execSQL(String sql, Object[] bindArgs) throws SQLException {
    // Unlike query and delete, bindArgs keep their types, since the platform execSQL takes
    // Objects.
    database.execSQL(sql, bindArgs);
  }

  @Override
  public boolean isReadOnly() {
    return database.isReadOnly();
  }

  @Override
  public boolean isOpen() {
    return database.isOpen();
  }

  @Override
  public boolean needUpgrade(int newVersion) {
    return database.needUpgrade(newVersion);
  }

  @Override
  public String getPath() {
    return database.getPath();
  }

  @Override
  public void setLocale(Locale locale) {
    database.setLocale(locale);
  }

  @Override
  public void setMaxSqlCacheSize(int cacheSize) {
    database.setMaxSqlCacheSize(cacheSize);
  }

  @Override
  public void setForeignKeyConstraintsEnabled(boolean enable) {
    database.setForeignKeyConstraintsEnabled(enable);
  }

  @Override
  public boolean enableWriteAheadLogging() {
    return database.enableWriteAheadLogging();
  }

  @Override
  public void disableWriteAheadLogging() {
    database.disableWriteAheadLogging();
  }

  @Override
  public boolean isWriteAheadLoggingEnabled() {
    return database.isWriteAheadLoggingEnabled();
  }

  @Override
  public List<Pair<String, String>> getAttachedDbs() {
    return database.getAttachedDbs();
  }

  @Override
  public boolean isDatabaseIntegrityOk() {
    return database.isDatabaseIntegrityOk();
  }

  @Override
  public void close() {
    // Releases this wrapper's reference to the platform database.
    database.close();
  }

  /** The platform binds selection arguments as strings; each one is given in its string form. */
  private static String[] toStrings(Object[] args) {
    // A null array stays null, which the platform takes as no arguments.
    if (args == null) {
      return null;
    }
    String[] strings = new String[args.length];
    for (int i = 0; i < args.length; i++) {
      // Null elements stay null; anything else uses toString, so 2.5 becomes "2.5".
      strings[i] = args[i] == null ? null : args[i].toString();
    }
    return strings;
  }

}
