// Stand-in for Lottie's path utilities: trims a path to a share of its length.
package util;

import android.graphics.Path;
import android.graphics.PathMeasure;

import app.util.ScratchThreadLocal;

public final class PathUtils {
    /** A PathMeasure for each thread. */
    public static final ScratchThreadLocal scratch = new ScratchThreadLocal(0);

    /**
     * Keeps the part of the path from start to end (shares of its length, 0 to 1), moved on by
     * offset and wrapping around the end.
     */
    public static void applyTrimPath(Path path, float start, float end, float offset) {
        PathMeasure measure = (PathMeasure) scratch.get();
        measure.setPath(path, false);
        float length = measure.getLength();
        float span = Math.abs(end - start) * length;
        if (length == 0f || span >= length) {
            return;
        }
        float from = ((Math.min(start, end) + offset) * length) % length;
        if (from < 0f) {
            from += length;
        }
        Path trimmed = new Path();
        measure.getSegment(from, Math.min(from + span, length), trimmed, true);
        if (from + span > length) {
            measure.getSegment(0f, from + span - length, trimmed, true);
        }
        path.set(trimmed);
    }
}
