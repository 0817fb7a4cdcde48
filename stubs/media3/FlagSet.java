// Stand-in for Media3's FlagSet.
package media3;

import android.util.SparseBooleanArray;

public final class FlagSet {
    public final SparseBooleanArray flags;

    public FlagSet(SparseBooleanArray flags) {
        this.flags = flags;
    }
}
