package errors;

import io.reactivex.rxjava3.exceptions.Exceptions;

public final class ErrorHelper {

    /** Rethrows the errors that no chain may swallow. */
    public static void throwIfFatal(Throwable error) {
        Exceptions.throwIfFatal(error);
    }
}
