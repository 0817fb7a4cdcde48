/*
 * addDatabase replaces any entry already stored under the same name, and with it any instance
 * already built; the concurrent map lets registration and lookups run on different threads.
 */
package registry;

import java.util.concurrent.ConcurrentHashMap;

import records.DatabaseEntry;

/** The databases the app knows, by name; each is built on first use. */
public final class DatabaseRegistry {

    public final ConcurrentHashMap<String, DatabaseEntry> databases = new ConcurrentHashMap<>();

    public void addDatabase(Class databaseClass, String name) {
        DatabaseEntry entry = new DatabaseEntry();
        entry.databaseClass = databaseClass;
        databases.put(name, entry);
    }
}
