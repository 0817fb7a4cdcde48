// Stand-in for the unchecked wrapper of a reflection failure that R8 renamed androidx.fragment.app.t_2.
package androidx.fragment.app;

public final class t_2 extends RuntimeException {
    public t_2(Throwable cause) {
        super(cause);
    }
}
