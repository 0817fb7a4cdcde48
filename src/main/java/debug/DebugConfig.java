/*
 * One static switch, false until set, that gates the debug-only checks.
 */
package debug;

/** Turns the debug-only checks of the app on or off. */
public final class DebugConfig {
    public static boolean enabled;
}
