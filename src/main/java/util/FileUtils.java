/*
 * Helpers for the app's storage folders, for copying and deleting files, for logging under one tag
 * and for toasts; the debug switch read by trace is the only shared state.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.lifecycle.AppContext;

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
        // Only kind 2 looks at external storage; when getExternalFilesDir gives null, as when that
        // storage is unavailable, the folder falls back to internal storage.
        File base = kind == 2 ? context.getExternalFilesDir(null) : null;
        File dir = new File(base != null ? base : context.getFilesDir(), sub);
        // mkdirs does nothing for a folder that already exists, so repeated calls return the same
        // folder.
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

    /** Shows a short toast from any thread. */
    public static void showToast(final String message) {
        // A toast must be shown from a thread with a looper, so the call is posted to the main
        // thread; AppContext.instance must be set before it runs.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(AppContext.instance, message, Toast.LENGTH_SHORT).show());
    }

    /** Copies src to dest, creating dest's folder; false when the copy failed. */
    public static boolean copyFile(File src, File dest) {
        // The parent folders are created first, because FileOutputStream fails when the parent
        // folder is missing.
        dest.getParentFile().mkdirs();
        // try-with-resources closes both streams, on success and on failure alike.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            logException(e);
            return false;
        }
    }

    /** Deletes what the folder holds, and the folder itself when self is true. */
    public static void deleteDir(File dir, boolean self) {
        // listFiles gives null when dir is not a folder or cannot be read; in that case only the
        // self step runs.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Sub-folders are emptied first, because File.delete fails on a folder that
                    // still holds files.
                    deleteDir(file, true);
                } else {
                    file.delete();
                }
            }
        }
        if (self) {
            dir.delete();
        }
    }

    public static void deleteFile(String path) {
        // new File throws NullPointerException for a null path.
        new File(path).delete();
    }
}
