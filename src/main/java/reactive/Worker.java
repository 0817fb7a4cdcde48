/*
 * schedule is the only method, and it is all a Scheduler needs from a worker.
 */
package reactive;

/**
 * Runs the tasks given to it one after another, in order.
 */
public abstract class Worker {

    public abstract void schedule(Runnable task);
}
