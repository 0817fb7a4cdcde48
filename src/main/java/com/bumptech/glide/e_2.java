package com.bumptech.glide;

import android.text.format.DateUtils;

/**
 * Small helpers merged into one class.
 */
public final class e_2 {

    /** Elapsed milliseconds as "mm:ss" ("h:mm:ss" from one hour on). */
    public static String l(int ms) {
        return DateUtils.formatElapsedTime(ms / 1000);
    }
}
