// Stand-in for androidx.core's ContentResolver helper (TypefaceCompatUtil.Api19Impl).
package compat;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public final class ContentResolverCompatApi19 {
    public static ParcelFileDescriptor openFileDescriptor(ContentResolver resolver, Uri uri, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        return resolver.openFileDescriptor(uri, mode, signal);
    }
}
