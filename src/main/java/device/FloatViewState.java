/*
 * Lazily created process-wide singleton; its flag is volatile so every thread sees the floating
 * view's current disabled state.
 */
package device;

import android.content.Context;

/**
 * Process-wide state of this device's recorder views: the floating controller is disabled until
 * it is added to the window.
 */
public final class FloatViewState {
    private static FloatViewState instance;
    public volatile boolean floatViewDisabled = true;

    /**
     * context is not used. synchronized keeps two threads from creating two instances.
     */
    public static synchronized FloatViewState getInstance(Context context) {
        if (instance == null) {
            instance = new FloatViewState();
        }
        return instance;
    }
}
