// Stand-in for Media3's Log.
package media3;

public final class Log {
    /** Logs a warning. */
    public static void w(String message) {
        android.util.Log.w("ExoPlayer", message);
    }
}
