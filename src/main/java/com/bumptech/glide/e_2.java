package com.bumptech.glide;

import android.app.Activity;
import android.text.format.DateUtils;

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

    /** Elapsed milliseconds as "mm:ss" ("h:mm:ss" from one hour on). */
    public static String l(int ms) {
        return DateUtils.formatElapsedTime(ms / 1000);
    }
}
