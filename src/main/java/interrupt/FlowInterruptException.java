package interrupt;

/**
 * Ends the update flow early. code is the reason (see app.core.AppHelper.accept), showMessages whether
 * the user asked for the check (so messages are shown), payload what goes with the reason, such as
 * the APK file.
 */
public final class FlowInterruptException extends RuntimeException {

    public final int code;
    public final boolean showMessages;
    public final Object payload;

    public FlowInterruptException(Boolean flag, String message, int code, Object payload) {
        super(message);
        this.code = code;
        showMessages = flag != null && flag;
        this.payload = payload;
    }
}
