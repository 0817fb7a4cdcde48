package k3;

import android.database.sqlite.SQLiteDatabase;

/** A writable database: statements and transactions. */
public final class a_2 {

    public final SQLiteDatabase db;

    public a_2(SQLiteDatabase db) {
        this.db = db;
    }

    /** Compiles a statement. */
    public g_2 p(String sql) {
        return new g_2(db.compileStatement(sql));
    }

    /** Whether write-ahead logging is on. */
    public boolean A() {
        return db.isWriteAheadLoggingEnabled();
    }

    /** Begins a transaction that lets readers go on (write-ahead logging). */
    public void F() {
        db.beginTransactionNonExclusive();
    }

    /** Begins an exclusive transaction. */
    public void g() {
        db.beginTransaction();
    }

    /** Marks the current transaction successful. */
    public void E() {
        db.setTransactionSuccessful();
    }
}
