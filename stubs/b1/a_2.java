// Stand-in for Kotlin's Intrinsics, which R8 renamed b1.a_2: the null and equality checks.
package b1;

public final class a_2 {

    /** Whether both are null or equal. */
    public static boolean b(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Throws NullPointerException for null. */
    public static void e(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** Throws NullPointerException naming the parameter when it is null. */
    public static void h(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
