// Stand-in for the unchecked wrapper of a reflection failure (jOOR's ReflectException), the exception of reflect.Reflector.
package reflect;

public final class ReflectException extends RuntimeException {
    public ReflectException(Throwable cause) {
        super(cause);
    }
}
