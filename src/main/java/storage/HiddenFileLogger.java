package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Remembers where each hidden photo or video came from: one row a file name, holding the path the
 * file had before it was moved into a vault folder, so that unhiding can put it back there.
 * Call open() before the other methods.
 */
public class HiddenFileLogger {
    private static final String DATABASE_NAME = "hidden_files.db";
    private static final String TABLE = "hidden_files";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_ORIGINAL_PATH = "original_path";

    private final SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;

    public HiddenFileLogger(Context context) {
        openHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_NAME + " TEXT PRIMARY KEY, "
                        + COLUMN_ORIGINAL_PATH + " TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        database = openHelper.getWritableDatabase();
    }

    public void close() {
        openHelper.close();
    }

    /**
     * Records the original path of the file now hidden under this name. A file hidden later under
     * the same name replaces the record, as it replaces the file in the vault folder.
     */
    public void addHiddenFile(String name, String originalPath) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_ORIGINAL_PATH, originalPath);
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the recorded original path, or null when nothing is recorded under this name.
     */
    public String getOriginalPath(String name) {
        Cursor cursor = database.query(TABLE, new String[]{COLUMN_ORIGINAL_PATH},
                COLUMN_NAME + " = ?", new String[]{name}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void deleteRecord(String name) {
        database.delete(TABLE, COLUMN_NAME + " = ?", new String[]{name});
    }
}
