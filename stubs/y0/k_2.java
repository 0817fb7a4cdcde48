// Stand-in for Media3's FlagSet.Builder, which R8 renamed y0.k_2: b() builds the set.
package y0;

import android.util.SparseBooleanArray;

public final class k_2 {
    public final SparseBooleanArray flags = new SparseBooleanArray();

    public l_2 b() {
        return new l_2(flags.clone());
    }
}
