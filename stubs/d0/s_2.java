// Stand-in for androidx.core's ContentResolver helper, which R8 renamed d0.s_2.
package d0;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public final class s_2 {
    public static ParcelFileDescriptor a(ContentResolver resolver, Uri uri, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        return resolver.openFileDescriptor(uri, mode, signal);
    }
}
