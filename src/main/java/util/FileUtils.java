package util;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * File locations of the app and its error log.
 */
public final class FileUtils {
    private static final String TAG = "FileUtils";
    public static boolean debugEnabled = false;

    /**
     * The app's folder named sub: kind 2 lies in external storage (the recordings), any other kind
     * in internal storage. It is created when missing.
     */
    public static File getStorageDir(Context context, int kind, String sub) {
        File base = kind == 2 ? context.getExternalFilesDir(null) : null;
        File dir = new File(base != null ? base : context.getFilesDir(), sub);
        dir.mkdirs();
        return dir;
    }

    public static void logException(Throwable e) {
        Log.w(TAG, e);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, "error", e);
    }

    /** Debug trace point; does nothing unless debugging. */
    public static void trace() {
        if (debugEnabled) {
            Log.d(TAG, Thread.currentThread().getStackTrace()[3].toString());
        }
    }
}
