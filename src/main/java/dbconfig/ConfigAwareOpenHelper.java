/*
 * Open helper that runs the given create statements on a new database and hands out the writable
 * connection wrapped as a SupportSQLiteDatabase.
 */
package dbconfig;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens a database file on Android's SQLite and creates its tables on first use. */
public class ConfigAwareOpenHelper extends SQLiteOpenHelper {

    public DatabaseConfig databaseConfig;

    private final String[] createStatements;

    public ConfigAwareOpenHelper(Context context, String name, int version, String... createStatements) {
        super(context, name, null, version);
        // The statements run in order; with none given, onCreate creates no tables.
        this.createStatements = createStatements;
    }

    /** The writable database. */
    public SupportSQLiteDatabase getWritableSupportDatabase() {
        // Each call makes a new wrapper around the writable database, which SQLiteOpenHelper opens
        // on first use and then caches.
        return new SupportSQLiteDatabase(getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : createStatements) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
