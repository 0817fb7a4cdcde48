// Stand-in for Media3's Log, which R8 renamed b1.s_2.
package b1;

import android.util.Log;

public final class s_2 {
    /** Logs a warning. */
    public static void f(String message) {
        Log.w("ExoPlayer", message);
    }
}
