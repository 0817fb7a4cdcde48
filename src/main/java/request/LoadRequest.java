package request;

/**
 * A request handed to a loader: what to do and its arguments. The loader sets resultCode,
 * message and, as args, its result; params keeps the request's own arguments.
 */
public final class LoadRequest {

    public final int what;

    public final Object[] params;

    public Object[] args;

    public int resultCode;

    public String message;

    public LoadRequest(int what, Object[] args) {
        this.what = what;
        this.params = args;
        this.args = args;
    }

    /** The first argument of the given type, or null. */
    public Object getArg(Class<?> type) {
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
