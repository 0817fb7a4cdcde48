package storage;

import registry.DatabaseRegistry;

/** Holds the app's database registry, read by App.getDatabase(). */
public final class DatabaseManager {

    public static final DatabaseRegistry registry = new DatabaseRegistry();
}
