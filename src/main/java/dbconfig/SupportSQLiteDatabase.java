/*
 * Thin wrapper over Android's SQLiteDatabase that exposes only statement compilation and
 * transaction control, each passed straight to the wrapped database.
 */
package dbconfig;

import android.database.sqlite.SQLiteDatabase;

/** A writable database: statements and transactions. */
public final class SupportSQLiteDatabase {

    /**
     * Public, so callers can reach operations the wrapper does not forward.
     */
    public final SQLiteDatabase db;

    public SupportSQLiteDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /** Compiles a statement. */
    public SupportSQLiteStatement compileStatement(String sql) {
        return new SupportSQLiteStatement(db.compileStatement(sql));
    }

    /** Whether write-ahead logging is on. */
    public boolean isWriteAheadLoggingEnabled() {
        return db.isWriteAheadLoggingEnabled();
    }

    /** Begins a transaction that lets readers go on (write-ahead logging). */
    public void beginTransactionNonExclusive() {
        db.beginTransactionNonExclusive();
    }

    /** Begins an exclusive transaction. */
    public void beginTransaction() {
        db.beginTransaction();
    }

    /** Marks the current transaction successful. */
    public void setTransactionSuccessful() {
        // The commit happens when endTransaction is called on db; without this mark, ending the
        // transaction rolls it back.
        db.setTransactionSuccessful();
    }
}
