package screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The real screen size and density of the device.
 */
public final class ScreenInfo {
    public final int width;
    public final int height;
    public final int dpi;
    /** The last reading; null makes from read the screen again. */
    public static ScreenInfo cached;

    private ScreenInfo(DisplayMetrics metrics) {
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        dpi = metrics.densityDpi;
    }

    public static ScreenInfo from(Context context) {
        if (cached == null) {
            cached = new ScreenInfo(context.getResources().getDisplayMetrics());
        }
        return cached;
    }
}
