package media;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * The exported file needs nothing further once the scanner has seen it.
 */
public final class ScanCompletedCallback implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
