/*
 * Builds a 4x4 vertex transform from a rotation and an orientation, then draws a texture through
 * the held FrameRenderer with it. updateTransform writes the matrix and draw reads it, both under
 * lock, so the two can run on different threads. The quad geometry, the fixed texture coordinates
 * and the caller's texture matrix are passed through unchanged.
 */
package media.surface;

import android.opengl.Matrix;

import geometry.TextureRect;

import java.nio.FloatBuffer;

import rotation.RotationMapper;

public final class TransformRenderer extends RendererHolder  {

    public static final FloatBuffer TEX_COORDS = app.util.AppUtils.createFloatBuffer(new float[] {
            0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F
    });
    /**
     * These extra scale factors default to 1. scaleX becomes the y scale for orientation 1, and
     * scaleY becomes the x scale for orientation 2.
     */
    public float scaleX;
    public float scaleY;
    public final Object lock;
    public final float matrix[];
    public final TextureRect quad;

    public TransformRenderer(FrameRenderer frameRenderer) {
        super(frameRenderer);
        lock = new Object();
        matrix = new float[16];
        quad = new TextureRect();
        scaleX = 1.0F;
        scaleY = 1.0F;
        Matrix.setIdentityM(matrix, 0);
    }

    /**
     * orientation picks the scale (1: scaleX, 2: scaleY, otherwise none) and rotation picks the
     * rotation code; for example rotation=1, orientation=1 gives code 2 with scale (1, scaleX).
     */
    public final void updateTransform(int rotation, int orientation)
    {
        // As a trace, orientation 2 with rotation 0 gives code 4 and scale (scaleY, 1). Any
        // orientation other than 1 or 2 gives code 1 and scale (1, 1).
        int code = 4;
        float xScale = 1.0F;
        float yScale;
        if(1 == orientation) {
            yScale = scaleX;
            if(1 != rotation) {
                if(3 == rotation)
                    xScale = 1.0F;
                else
                    code = 1;
            } else {
                code = 2;
            }
        } else
        if(2 == orientation) {
            xScale = scaleY;
            yScale = 1.0F;
            if(rotation != 0) {
                if(2 == rotation)
                    code = 2;
                else
                    code = 1;
            } else {
                code = 4;
            }
        } else {
            xScale = 1.0F;
            yScale = 1.0F;
            code = 1;
        }
        synchronized(lock) {
            // The matrix is reset first, so a type other than 1 or 3 leaves it as identity and the
            // computed scale is not applied.
            Matrix.setIdentityM(matrix, 0);
            switch(RotationMapper.toRotationType(code)) {
                default:
                    break;

                case 1:
                    // rotateM and then scaleM post-multiply, giving R·S, so vertices are scaled
                    // before they are rotated.
                    Matrix.rotateM(matrix, 0, -90F, 0.0F, 0.0F, 1.0F);
                    Matrix.scaleM(matrix, 0, xScale, yScale, 1.0F);
                    break;

                case 3:
                    Matrix.rotateM(matrix, 0, 90F, 0.0F, 0.0F, 1.0F);
                    Matrix.scaleM(matrix, 0, xScale, yScale, 1.0F);
                    break;
            }
        }
    }

    public final void draw(int textureId, float texMatrix[])
    {
        synchronized(lock) {
            renderer.drawFrame(matrix, quad.vertices, quad.vertexCount, quad.coordsPerVertex, quad.vertexStride, texMatrix, TEX_COORDS, textureId);
        }
    }

}
