// Stand-in for androidx.core's EdgeEffect helper from API 31, which R8 renamed n0.e_2.
package n0;

import android.widget.EdgeEffect;

public final class e_2 {
    public static float b(EdgeEffect edge) {
        return edge.getDistance();
    }

    public static float c(EdgeEffect edge, float deltaDistance, float displacement) {
        return edge.onPullDistance(deltaDistance, displacement);
    }
}
