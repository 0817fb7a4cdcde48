package event;

/**
 * A message of the app's bus. tag and what say what it is; args carry its data.
 */
public final class EventMessage {
    public String tag;
    public int what;
    public int arg;
    public Object[] args;
    /** On a loader's result, the request's own arguments (args then hold the result); null on requests. */
    public Object[] params;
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
        return find(args, type);
    }

    /** The first of the request's own arguments of the given type, or null. */
    public Object getParam(Class<?> type) {
        return find(params, type);
    }

    private static Object find(Object[] values, Class<?> type) {
        if (values != null) {
            for (Object value : values) {
                if (type.isInstance(value)) {
                    return value;
                }
            }
        }
        return null;
    }
}
