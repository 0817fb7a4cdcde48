package geometry;

import java.nio.FloatBuffer;

/**
 * The full-screen quad drawn as a triangle strip.
 */
public final class TextureRect {
    private static final float[] FULL_RECTANGLE = {-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};

    public final FloatBuffer vertices = app.util.AppUtils.createFloatBuffer(FULL_RECTANGLE);
    public final int vertexCount = FULL_RECTANGLE.length / 2;
    public final int coordsPerVertex = 2;
    public final int vertexStride = 2 * 4;
}
