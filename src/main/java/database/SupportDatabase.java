package database;

import android.database.Cursor;

/**
 * An open database as OpenHelper hands it out.
 */
public interface SupportDatabase {

    void execSQL(String sql);

    /** Runs a SELECT; each ? in sql takes the next of args. */
    Cursor query(String sql, String[] args);

    SupportStatement compileStatement(String sql);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    String getPath();

    boolean isOpen();

    void close();
}
