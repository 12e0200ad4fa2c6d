package data.sqlite;

import android.database.sqlite.SQLiteStatement;

import database.SupportStatement;

public class FrameworkStatement extends FrameworkProgram implements SupportStatement {

  /**
   * Kept next to the inherited program field so execute calls need no cast; both fields hold one
   * object.
   */
  public final SQLiteStatement statement;

  public FrameworkStatement(SQLiteStatement statement) {
    super(statement);
    this.statement = statement;
  }

  @Override
  public long executeInsert() {
    return statement.executeInsert();
  }

  @Override
  public int executeUpdateDelete() {
    return statement.executeUpdateDelete();
  }

}
