package database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

/**
 * Opens one SQLite database and hands it out as a SupportDatabase. The Callback creates and
 * migrates the schema.
 */
public interface OpenHelper {

    void setWriteAheadLogging(boolean enabled);

    SupportDatabase getWritableDatabase();

    /**
     * Schema hooks for one database at one version. onCreate and onUpgrade are required; the
     * others behave as the platform's SQLiteOpenHelper does by default.
     */
    abstract class Callback {

        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        /**
         * The file can't be trusted any more: as the platform's default handler does, it is
         * closed if open and deleted, so the next open creates it afresh.
         */
        public void onCorruption(SupportDatabase db) {
            String path = db.getPath();
            if (db.isOpen()) {
                db.close();
            }
            if (path != null && !path.equalsIgnoreCase(":memory:")) {
                SQLiteDatabase.deleteDatabase(new File(path));
            }
        }

        public void onConfigure(SupportDatabase db) {
        }

        public abstract void onCreate(SupportDatabase db);

        public abstract void onUpgrade(SupportDatabase db, int oldVersion, int newVersion);

        public void onDowngrade(SupportDatabase db, int oldVersion, int newVersion) {
            throw new SQLiteException("Can't downgrade database from version " + oldVersion
                    + " to " + newVersion);
        }

        public void onOpen(SupportDatabase db) {
        }
    }
}
