// Stand-in for Media3's FlagSet.Builder: build() builds the set.
package media3;

import android.util.SparseBooleanArray;

public final class FlagSetBuilder {
    public final SparseBooleanArray flags = new SparseBooleanArray();

    public FlagSet build() {
        // May be called any number of times here, unlike Media3, whose FlagSet.Builder allows
        // build only once.
        return new FlagSet(flags.clone());
    }
}
