package interrupt;

/**
 * Ends the update flow early. a is the reason (see app.core.AppHelper.accept), b whether the user
 * asked for the check (so messages are shown), c what goes with the reason, such as the APK file.
 */
public final class FlowInterruptException extends RuntimeException {

    public final int a;
    public final boolean b;
    public final Object c;

    public FlowInterruptException(Boolean flag, String message, int code, Object payload) {
        super(message);
        a = code;
        b = flag != null && flag;
        c = payload;
    }
}
