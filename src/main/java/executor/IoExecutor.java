package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs database work on a small pool of background threads. */
public final class IoExecutor implements Executor {

    private final ExecutorService pool = Executors.newFixedThreadPool(2);

    @Override
    public void execute(Runnable task) {
        pool.execute(task);
    }
}
