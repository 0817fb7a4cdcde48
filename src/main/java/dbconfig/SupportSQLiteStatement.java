/*
 * Wraps a compiled SQLiteStatement so that bindings and execution pass straight through.
 */
package dbconfig;

import android.database.sqlite.SQLiteStatement;

/** A compiled statement; parameters are numbered from 1. */
public final class SupportSQLiteStatement {

    private final SQLiteStatement statement;

    public SupportSQLiteStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindString(int index, String value) {
        // Passing null to bindString throws; bindNull is how SQL NULL is bound.
        statement.bindString(index, value);
    }

    /** Runs an UPDATE or DELETE and returns the number of rows changed. */
    public int executeUpdateDelete() {
        // Returns zero when no row matched.
        return statement.executeUpdateDelete();
    }
}
