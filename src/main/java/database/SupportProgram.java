package database;

/**
 * A compiled SQL program; bind indexes are 1-based, as with SQLite placeholders.
 */
public interface SupportProgram {

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);

    void close();
}
