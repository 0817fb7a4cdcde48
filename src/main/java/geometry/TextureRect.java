package geometry;

import java.nio.FloatBuffer;

/**
 * The full-screen quad drawn as a triangle strip: x holds the vertices, y their count, width the
 * coordinates per vertex and height the stride in bytes.
 */
public final class TextureRect {
    private static final float[] FULL_RECTANGLE = {-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};

    public final FloatBuffer x = app.util.AppUtils.createFloatBuffer(FULL_RECTANGLE);
    public final int y = FULL_RECTANGLE.length / 2;
    public final int width = 2;
    public final int height = 2 * 4;
}
