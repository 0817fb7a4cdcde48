package com.bumptech.glide;

import java.util.Locale;

/** Static helpers merged into one class. */
public final class e_2 {

    /** The file provider's authority, "<package>.fileProvider", once built. */
    public static String d;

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
}
