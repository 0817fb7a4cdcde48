package device;

import android.content.Context;

/**
 * Process-wide state of this device's recorder views: the floating controller is disabled until
 * it is added to the window.
 */
public final class DeviceHelper {
    private static DeviceHelper instance;
    public volatile boolean floatViewDisabled = true;

    public static synchronized DeviceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceHelper();
        }
        return instance;
    }
}
