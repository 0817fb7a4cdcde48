// Stand-in for androidx.core's EdgeEffect helper before API 31, which R8 renamed n0.d_2.
package n0;

import android.widget.EdgeEffect;

public final class d_2 {
    public static void a(EdgeEffect edge, float deltaDistance, float displacement) {
        edge.onPull(deltaDistance, displacement);
    }
}
