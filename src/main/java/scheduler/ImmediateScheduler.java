package scheduler;

import reactive.Scheduler;
import reactive.Worker;

/**
 * Runs each task at once on the calling thread.
 */
public final class ImmediateScheduler extends Scheduler {

    @Override
    public Worker createWorker() {
        return new Worker() {
            @Override
            public void schedule(Runnable task) {
                task.run();
            }
        };
    }
}
