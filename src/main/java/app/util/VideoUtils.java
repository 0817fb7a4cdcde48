/*
 * Static helpers around recorded videos. They cover the Douyin share context gated on a
 * configuration, time and size formatting, duration probing, ordered insertion into a newest-first
 * list, and two device queries. fileProviderAuthority is shared state that AppUtils.shareVideo
 * writes.
 */
package app.util;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.text.format.DateUtils;

import java.util.List;
import java.util.Locale;

import model.VideoItem;

import openapi.ShareContext;

/**
 * Static helpers merged into one class; each member says what it is.
 */
public final class VideoUtils {
    /** The Douyin SDK's configuration (the holder of the client key); null until it is set. */
    public static Object douYinConfig;

    /** The Douyin SDK's API object for this activity, or null while the SDK has no configuration. */
    public static ShareContext createShareContext(Activity activity) {
        // Callers must handle null until the configuration is set.
        return douYinConfig == null ? null : new ShareContext(activity);
    }

    /** Elapsed milliseconds as "mm:ss" ("h:mm:ss" from one hour on). */
    public static String formatElapsedTime(int ms) {
        // Integer division drops the milliseconds, so 65999 gives 65 seconds, shown as 01:05.
        return DateUtils.formatElapsedTime(ms / 1000);
    }

    /** The FileProvider authority "<package>.fileProvider", cached by its first user. */
    public static String fileProviderAuthority;

    /** The video's duration in microseconds, 0 when it cannot be read. */
    public static long getVideoDurationUs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is in milliseconds, so "1500" gives 1500000. Missing metadata, a
            // non-numeric value or an unreadable file all give 0.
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

    /** Where the item goes in a list kept newest first: before the first older item. */
    public static int findInsertIndex(List list, VideoItem item) {
        int index = 0;
        // Equal timestamps go after the existing ones. Example: items at 300, 200 and 100 with a
        // new item at 200 give index 2, and an empty list gives 0.
        while (index < list.size() && ((VideoItem) list.get(index)).lastModified >= item.lastModified) {
            index++;
        }
        return index;
    }

    /** A readable size, such as "512B", "1.5KB" or "12.3MB". */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        // Scaling stops at TB. Example: 1536 gives 1.5KB, 1023 gives 1023B, and anything past the
        // TB range stays in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot in every locale.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /** Whether the app may draw over other apps (API 23+). */
    public static boolean canDrawOverlays(android.content.Context context) {
        return android.provider.Settings.canDrawOverlays(context);
    }

    /** The system property, or "" when it is not set. */
    public static String getSystemProperty(String name) {
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection. Any
            // failure, including a missing class or method, gives an empty string.
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, name);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
