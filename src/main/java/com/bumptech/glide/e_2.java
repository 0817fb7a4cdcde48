package com.bumptech.glide;

import android.app.Activity;
import android.media.MediaMetadataRetriever;

import openapi.ShareContext;

/**
 * Static helpers that R8 merged into one class; each member says what it is.
 */
public final class e_2 {
    /** The Douyin SDK's configuration (the holder of the client key); null until it is set. */
    public static Object a;

    /** The Douyin SDK's API object for this activity, or null while the SDK has no configuration. */
    public static ShareContext f(Activity activity) {
        return a == null ? null : new ShareContext(activity);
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
