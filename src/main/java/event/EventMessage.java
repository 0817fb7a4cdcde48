package event;

/**
 * A message of the app's bus. tag and what say what it is; args carry its data.
 */
public final class EventMessage {
    public String tag;
    public int what;
    public int arg;
    public Object[] args;
    /** Milliseconds before delivery. */
    public long delay;
    /** A sticky message is also delivered to receivers that register later. */
    public boolean sticky;
    /** Delivered at once on the posting thread, instead of from the main thread's queue. */
    public boolean executeSync;

    public static EventMessage obtain() {
        return new EventMessage();
    }

    /** The first argument of the given type, or null. */
    public Object getData(Class<?> type) {
        if (args != null) {
            for (Object arg : args) {
                if (type.isInstance(arg)) {
                    return arg;
                }
            }
        }
        return null;
    }
}
