package data.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import database.SupportDatabase;
import database.SupportStatement;

/**
 * Wraps one platform SQLiteDatabase; compiled statements come back as FrameworkStatement.
 */
public class FrameworkDatabase implements SupportDatabase {

  public final SQLiteDatabase database;

  public FrameworkDatabase(SQLiteDatabase database) {
    this.database = database;
  }

  /** True when this wrapper stands for exactly that SQLiteDatabase object. */
  public boolean isWrapperFor(SQLiteDatabase db) {
    return database == db;
  }

  @Override
  public void execSQL(String sql) {
    database.execSQL(sql);
  }

  @Override
  public Cursor query(String sql, String[] args) {
    return database.rawQuery(sql, args);
  }

  @Override
  public SupportStatement compileStatement(String sql) {
    return new FrameworkStatement(database.compileStatement(sql));
  }

  @Override
  public void beginTransaction() {
    database.beginTransaction();
  }

  @Override
  public void setTransactionSuccessful() {
    database.setTransactionSuccessful();
  }

  @Override
  public void endTransaction() {
    database.endTransaction();
  }

  @Override
  public String getPath() {
    return database.getPath();
  }

  @Override
  public boolean isOpen() {
    return database.isOpen();
  }

  @Override
  public void close() {
    database.close();
  }

}
