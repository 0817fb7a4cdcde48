package executor;

/** The app's shared executors. */
public final class TaskExecutors {

    public static final IoExecutor ioExecutor = new IoExecutor();
}
