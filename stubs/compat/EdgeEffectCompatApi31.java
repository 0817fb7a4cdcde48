// Stand-in for androidx.core's EdgeEffectCompat.Api31Impl, the EdgeEffect calls from API 31.
package compat;

import android.widget.EdgeEffect;

public final class EdgeEffectCompatApi31 {
    public static float getDistance(EdgeEffect edge) {
        return edge.getDistance();
    }

    public static float onPullDistance(EdgeEffect edge, float deltaDistance, float displacement) {
        return edge.onPullDistance(deltaDistance, displacement);
    }
}
