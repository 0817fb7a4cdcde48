package errors;

public final class ErrorHelper {

    /** Rethrows the errors that no chain may swallow. */
    public static void throwIfFatal(Throwable error) {
        if (error instanceof VirtualMachineError) {
            throw (VirtualMachineError) error;
        }
        if (error instanceof LinkageError) {
            throw (LinkageError) error;
        }
    }
}
