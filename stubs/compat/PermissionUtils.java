// Stand-in for androidx.core's ContextCompat under the name the settings page calls it by
// (compat.PermissionUtils): checkSelfPermission hands on to the real one.
package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class PermissionUtils {

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
