/*
 * Adds the SupportSQLiteStatement operations to FrameworkProgram by forwarding each one to the
 * wrapped SQLiteStatement. Binding and close come from the superclass, which holds the same
 * object.
 */
package data.sqlite;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

public class FrameworkStatement extends FrameworkProgram implements SupportSQLiteStatement {

  /**
   * Kept with its SQLiteStatement type so the execute and query methods need no cast.
   */
  public final SQLiteStatement statement;

  public FrameworkStatement(SQLiteStatement statement) {
    super(statement);
    this.statement = statement;
  }

  @Override
  public void execute() {
    statement.execute();
  }

  @Override
  public long executeInsert() {
    return statement.executeInsert();
  }

  @Override
  public int executeUpdateDelete() {
    return statement.executeUpdateDelete();
  }

  @Override
  public long simpleQueryForLong() {
    return statement.simpleQueryForLong();
  }

  @Override
  public String simpleQueryForString() {
    return statement.simpleQueryForString();
  }

}
