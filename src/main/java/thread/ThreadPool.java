package thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executors shared by name; "cache" is a cached thread pool, any other name a single thread.
 */
public final class ThreadPool {

    private static final ThreadPool INSTANCE = new ThreadPool();

    public final Map<String, Executor> executors = new HashMap<>();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public synchronized Executor getExecutor(String name) {
        Executor executor = executors.get(name);
        if (executor == null) {
            executor = "cache".equals(name) ? Executors.newCachedThreadPool() : Executors.newSingleThreadExecutor();
            executors.put(name, executor);
        }
        return executor;
    }
}
