/*
 * One shared scheduler whose workers all hand their tasks to the same single-thread executor, so
 * tasks from every worker run one at a time in the order they were submitted.
 */
package work;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import reactive.Scheduler;
import reactive.Worker;

/**
 * Runs tasks in order on one thread off the main thread, for I/O such as database writes.
 */
public final class WorkScheduler extends Scheduler {
    public static final WorkScheduler instance = new WorkScheduler();
    /**
     * Created once along with the static instance and shared by every worker.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public Worker createWorker() {
        return new Worker() {
            @Override
            public void schedule(Runnable task) {
                executor.execute(task);
            }
        };
    }
}
