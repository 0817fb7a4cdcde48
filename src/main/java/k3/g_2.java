package k3;

import android.database.sqlite.SQLiteStatement;

/** A compiled statement; parameters are numbered from 1. */
public final class g_2 {

    private final SQLiteStatement statement;

    public g_2(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void r(int index) {
        statement.bindNull(index);
    }

    public void c(int index, String value) {
        statement.bindString(index, value);
    }

    /** Runs an UPDATE or DELETE and returns the number of rows changed. */
    public int o() {
        return statement.executeUpdateDelete();
    }
}
