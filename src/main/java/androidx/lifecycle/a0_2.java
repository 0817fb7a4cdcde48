package androidx.lifecycle;

import java.util.HashMap;
import java.util.Map;

import recorder.ipc.BinderDeathWatcher;

/**
 * Registry of the recording service's clients by id; the map is also the lock.
 */
public final class a0_2 {
    public final Map<Integer, BinderDeathWatcher> a = new HashMap<>();

    /** The registered client, or null. */
    public Object a(int id) {
        synchronized (a) {
            BinderDeathWatcher watcher = a.get(id);
            return watcher == null ? null : watcher.binder;
        }
    }

    /** Whether the id is registered. */
    public boolean b(int id) {
        synchronized (a) {
            return a.containsKey(id);
        }
    }
}
