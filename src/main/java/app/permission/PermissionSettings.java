/*
 * Static helpers for reading the device maker and sending the user to an app's system details
 * page.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/** The device maker and the app's system settings page, where a refused permission is given. */
public final class PermissionSettings {

    /**
     * An empty string replaces null, so callers can compare it without a null check.
     */
    public static final String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;

    /** Opens the app details page of packageName; false when no screen could be opened. */
    public static boolean openAppSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        // NEW_TASK is needed when context is not an activity. Any launch failure, such as no
        // activity handling the intent, returns false.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
