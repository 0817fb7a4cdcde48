/*
 * Stateless helpers: a null check, two string concatenations and a linear interpolation.
 */
package util;

/** Small static helpers that were outlined from their callers. */
public final class Helpers {

    /** Throws a NullPointerException for null. */
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** The prefix followed by the number. */
    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    /** (a - b) * c + d: with a the end, b and d the start, c the fraction, a linear interpolation. */
    public static float lerp(float a, float b, float c, float d) {
        // Example: a 10, b 2, c 0.5, d 2 gives 8 × 0.5 + 2 = 6, halfway from 2 to 10.
        return (a - b) * c + d;
    }

    /** The builder's text followed by a and b. */
    public static String concat(StringBuilder builder, String a, String b) {
        // The builder is appended to in place, so it still holds a and b afterwards.
        return builder.append(a).append(b).toString();
    }
}
