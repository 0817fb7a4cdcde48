/*
 * Subclasses supply createWorker, and scheduleDirect is built on top of it.
 */
package reactive;

/**
 * Runs work on its threads (RxJava's Scheduler, written to what the app's chains use).
 */
public abstract class Scheduler {

    public abstract Worker createWorker();

    /**
     * Each call makes a new Worker, so separate direct tasks have no order among themselves.
     */
    public void scheduleDirect(Runnable task) {
        createWorker().schedule(task);
    }
}
