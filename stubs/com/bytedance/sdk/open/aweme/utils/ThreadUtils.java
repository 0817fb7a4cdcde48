// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme), which cannot be had here.
package com.bytedance.sdk.open.aweme.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
    private static Handler mainHandler;

    /** One Handler on the main thread. */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
