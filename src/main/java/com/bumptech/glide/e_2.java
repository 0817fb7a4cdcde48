package com.bumptech.glide;

import android.app.Activity;
import android.media.MediaMetadataRetriever;

import java.util.Locale;

/** Static helpers merged into one class. */
public final class e_2 {

    /** A readable size, such as "512B", "1.5KB" or "12.3MB". */
    public static String k(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /** The FileProvider authority "<package>.fileProvider", cached by its first user. */
    public static String d;

    /** The video's duration in microseconds, 0 when it cannot be read. */
    public static long p(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) * 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
