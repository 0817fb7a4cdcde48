// Stand-in for Lottie's image asset: the bitmap that app.image.BitmapCache stores for a name.
package app.asset;

import android.graphics.Bitmap;

public final class CacheEntry {
    public Bitmap bitmap;
}
