package androidx.activity;

/**
 * Small helpers merged into one class.
 */
public final class g_2 {

    public static String l(String prefix, int value) {
        return prefix + value;
    }
}
