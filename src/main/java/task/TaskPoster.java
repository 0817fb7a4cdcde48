package task;

/** A place that tasks are posted to, kept by TaskDispatcher under a key. */
public interface TaskPoster {
}
