// Stand-in for androidx.core's ContentInfoCompat builder below SDK 31, which R8 renamed g_2.
package androidx.core.view;

import android.content.ClipData;

public final class g_2 extends f_2 {
    public g_2(ClipData clip, int source) {
        super(clip, source);
    }
}
