// Stand-in for androidx.core's ContentInfoCompat builder, which R8 renamed f_2: c sets the link URI,
// b the extras and a builds; handed on to the real ContentInfoCompat.Builder.
package androidx.core.view;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public class f_2 {
    public final ContentInfoCompat.Builder builder;

    public f_2(ClipData clip, int source) {
        this.builder = new ContentInfoCompat.Builder(clip, source);
    }

    public ContentInfoCompat a() {
        return builder.build();
    }

    public void b(Bundle extras) {
        builder.setExtras(extras);
    }

    public void c(Uri linkUri) {
        builder.setLinkUri(linkUri);
    }
}
