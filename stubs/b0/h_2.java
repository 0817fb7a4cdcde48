// Stand-in for androidx.core's ContextCompat under the name R8 gave it (b0.h_2): a checks a
// permission. It hands on to the real ContextCompat.
package b0;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class h_2 {

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
