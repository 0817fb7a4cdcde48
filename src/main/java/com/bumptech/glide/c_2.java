package com.bumptech.glide;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Small helpers merged into one class.
 */
public final class c_2 {

    /**
     * The MediaStore row of a video exported to DCIM/<package>, left pending until its bytes are
     * written.
     */
    public static ContentValues E(Context context, File file, long nowMs) {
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
