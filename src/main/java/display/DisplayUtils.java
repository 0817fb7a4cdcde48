package display;

import android.content.Context;

import screen.ScreenInfo;

/** Screen size and unit conversion. */
public final class DisplayUtils {

    public static ScreenInfo getScreenInfo(Context context) {
        return ScreenInfo.from(context);
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
