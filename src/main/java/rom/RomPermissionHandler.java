/*
 * detectRom checks two system properties in order to choose the type. openOverlaySettings uses the
 * type to pick which settings screen to open, and falls back to the app's details page when that
 * screen cannot be started. isOverlayGranted does not depend on the type.
 */
package rom;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.util.VideoUtils;

/**
 * The overlay permission on ROMs that keep it their own way: 5 is Huawei's EMUI, 10 Xiaomi's MIUI,
 * 0 any other.
 */
public final class RomPermissionHandler {

    public final int romType;

    public RomPermissionHandler(int romType) {
        this.romType = romType;
    }

    public static int detectRom() {
        // This property is checked first, so a build that reports both properties gets type 10.
        if (!TextUtils.isEmpty(VideoUtils.getSystemProperty("ro.miui.ui.version.name"))) {
            return 10;
        }
        if (!TextUtils.isEmpty(VideoUtils.getSystemProperty("ro.build.version.emui"))) {
            return 5;
        }
        return 0;
    }

    /** Whether the app may draw over other apps, as the system's app-ops record it. */
    public boolean isOverlayGranted(Context context) {
        // From API 23 on, the platform's own check is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        // Below API 23, checkOp is reached through reflection, passing the calling uid and this
        // package.
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // 24 is AppOpsManager.OP_SYSTEM_ALERT_WINDOW.
            Object mode = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class)
                    .invoke(appOps, 24, Binder.getCallingUid(), context.getPackageName());
            // Any mode other than MODE_ALLOWED, such as ignored or errored, counts as not granted.
            return Integer.valueOf(AppOpsManager.MODE_ALLOWED).equals(mode);
        } catch (Exception e) {
            // If the reflective call fails, the permission is reported as granted.
            return true;
        }
    }

    /** Opens the ROM's page for the overlay permission, or the app's settings page. */
    public void openOverlaySettings(Context context) {
        Intent intent;
        if (romType == 10) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR")
                    .putExtra("extra_pkgname", context.getPackageName());
        } else if (romType == 5) {
            intent = new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
        }
        // NEW_TASK lets a context that is not an activity, such as the application context that
        // DeviceHelper keeps, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Runs only when the first start throws, for example ActivityNotFoundException when
            // the ROM's screen is absent; it has no try of its own, so a failure here reaches the
            // caller.
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
