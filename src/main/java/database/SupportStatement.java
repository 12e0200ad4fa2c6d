package database;

/**
 * A compiled statement that changes rows.
 */
public interface SupportStatement extends SupportProgram {

    /** The new row's id, or -1 when nothing was inserted. */
    long executeInsert();

    /** The number of rows changed. */
    int executeUpdateDelete();
}
