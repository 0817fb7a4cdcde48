/*
 * Filled in stages: addDatabase sets only databaseClass, and database stays null until the
 * database is built.
 */
package records;

import java.util.LinkedList;

import org.ixrotor.android.kit.srs.db.AppDatabase;

/** One registered database: its class, its migrations and, once built, the instance. */
public final class DatabaseEntry {

    public AppDatabase database;

    public Class databaseClass;

    public LinkedList migrations;
}
