// Stand-in for a class of Glide into which R8 merged static helpers of several libraries
// (precondition checks, the network type); only the members the app's files call.
package com.bumptech.glide;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class c_2 {

    /** Throws IllegalArgumentException when the argument check fails. */
    public static void h(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /** Throws IllegalStateException when the state check fails. */
    public static void n(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** Throws NullPointerException for null. */
    public static void l(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }

    /** The type of the active network (ConnectivityManager.TYPE_*), or -1 with none. */
    public static int D(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }
}
