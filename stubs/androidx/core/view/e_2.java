// Stand-in for androidx.core's ContentInfoCompat builder for SDK 31 and above, which R8 renamed e_2.
package androidx.core.view;

import android.content.ClipData;

public final class e_2 extends f_2 {
    public e_2(ClipData clip, int source) {
        super(clip, source);
    }
}
