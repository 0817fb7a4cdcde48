// Stand-in for a class of Glide into which R8 merged static helpers of several libraries
// (argument and state checks, the network type) and the app's MediaStore row of a recording; only the members the app's files call.
package com.bumptech.glide;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class LibraryHelpers {

    /** Throws IllegalArgumentException when the argument check fails. */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /** Throws IllegalStateException when the state check fails. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** The type of the active network (ConnectivityManager.TYPE_*), or -1 with none. */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /**
     * The MediaStore row of a video exported to DCIM/<package>, left pending until its bytes are
     * written.
     */
    public static ContentValues videoContentValues(Context context, File file, long nowMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + context.getPackageName());
        values.put(MediaStore.Video.Media.DATE_ADDED, nowMs / 1000);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, nowMs / 1000);
        values.put(MediaStore.Video.Media.DATE_TAKEN, nowMs);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.IS_PENDING, 1);
        return values;
    }
}
