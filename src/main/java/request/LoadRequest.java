/*
 * The constructor's array becomes params and is never replaced. args starts null and is where the
 * loader puts its result. getArg searches params only, so it keeps finding the caller's arguments
 * after a result has been set.
 */
package request;

/**
 * A request handed to a loader: what to do and its arguments. The loader sets resultCode,
 * message and, as args, its result, which stays null when it gives none; params keeps the
 * request's own arguments.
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
    }

    /** The first of the request's own arguments of the given type, or null. */
    public Object getArg(Class<?> type) {
        if (params != null) {
            for (Object arg : params) {
                if (type.isInstance(arg)) {
                    return arg;
                }
            }
        }
        return null;
    }
}
