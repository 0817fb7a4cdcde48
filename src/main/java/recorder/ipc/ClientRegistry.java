/*
 * Lookups synchronize on the map itself, so any code that adds or removes entries must hold the
 * same lock. getClient returns the watcher's binder rather than the watcher, and gives null both
 * for an unknown id and for a watcher whose binder is null.
 */
package recorder.ipc;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the recording service's clients by id; the map is also the lock.
 */
public final class ClientRegistry {
    public final Map<Integer, BinderDeathWatcher> watchers = new HashMap<>();

    /** The registered client, or null. */
    public Object getClient(int id) {
        synchronized (watchers) {
            BinderDeathWatcher watcher = watchers.get(id);
            return watcher == null ? null : watcher.binder;
        }
    }

    /** Whether the id is registered. */
    public boolean contains(int id) {
        synchronized (watchers) {
            return watchers.containsKey(id);
        }
    }
}
