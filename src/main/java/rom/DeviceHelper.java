/*
 * A lazily built, process-wide singleton. The first forContext call stores the application
 * context, not the caller's context, and detects the ROM once. Later calls return that same
 * instance whatever context they pass.
 */
package rom;

import android.content.Context;

/** The device's ROM, for what differs between ROMs, such as where overlays are allowed. */
public final class DeviceHelper {

    private static DeviceHelper instance;

    public final Context context;
    public final RomPermissionHandler romHandler;

    private DeviceHelper(Context context) {
        this.context = context;
        romHandler = new RomPermissionHandler(RomPermissionHandler.detectRom());
    }

    public static synchronized DeviceHelper forContext(Context context) {
        if (instance == null) {
            instance = new DeviceHelper(context.getApplicationContext());
        }
        return instance;
    }
}
