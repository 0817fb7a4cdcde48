/*
 * Immutable bundle of what a database build needs. It is passed to OpenHelperFactory.create, which
 * uses context and name to open the file.
 */
package dbconfig;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import migration.MigrationContainer;

/** How a database is built: its file name, open-helper factory, migrations and journal mode. */
public final class DatabaseConfig {

    public final Context context;

    /**
     * The database file name handed to SQLiteOpenHelper; a null name there gives an in-memory
     * database.
     */
    public final String name;

    public final OpenHelperFactory openHelperFactory;

    public final MigrationContainer migrationContainer;

    /** 3 is write-ahead logging, 2 truncate. */
    public final int journalMode;

    public final Executor queryExecutor;

    /**
     * Both lists are fixed, empty and immutable, so adding to them throws
     * UnsupportedOperationException.
     */
    public final List autoMigrationSpecs = Collections.emptyList();

    public final List typeConverters = Collections.emptyList();

    public DatabaseConfig(Context context, String name, OpenHelperFactory openHelperFactory, MigrationContainer migrationContainer,
            int journalMode, Executor queryExecutor, Executor transactionExecutor) {
        this.context = context;
        this.name = name;
        this.openHelperFactory = openHelperFactory;
        this.migrationContainer = migrationContainer;
        this.journalMode = journalMode;
        this.queryExecutor = queryExecutor;
    }
}
