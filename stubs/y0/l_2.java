// Stand-in for Media3's FlagSet, which R8 renamed y0.l_2.
package y0;

import android.util.SparseBooleanArray;

public final class l_2 {
    public final SparseBooleanArray flags;

    public l_2(SparseBooleanArray flags) {
        this.flags = flags;
    }
}
