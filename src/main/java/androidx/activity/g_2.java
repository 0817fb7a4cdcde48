package androidx.activity;

/** Small static helpers that were outlined from their callers. */
public final class g_2 {

    /** Throws a NullPointerException for null. */
    public static void w(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** The prefix followed by the number. */
    public static String l(String prefix, int value) {
        return prefix + value;
    }

    /** (a - b) * c + d: with a the end, b and d the start, c the fraction, a linear interpolation. */
    public static float i(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }

    /** The builder's text followed by a and b. */
    public static String r(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }
}
