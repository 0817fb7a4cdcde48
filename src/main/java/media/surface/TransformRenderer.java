package media.surface;

import android.opengl.Matrix;

import geometry.TextureRect;

import java.nio.FloatBuffer;

import rotation.RotationMapper;

public final class TransformRenderer extends RendererHolder  {

    /**
     * Texture coordinates for the four quad corners, given as (s, t) pairs.
     */
    public static final FloatBuffer TEX_COORDS = app.util.AppUtils.createFloatBuffer(new float[] {
            0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F
    });
    public float scaleX;
    public float scaleY;
    public final Object lock;
    public final float matrix[];
    public final TextureRect texTransform;

    public TransformRenderer(FrameRenderer framerenderer) {
        super(framerenderer);
        lock = new Object();
        matrix = new float[16];
        texTransform = new TextureRect();
        scaleX = 1.0F;
        scaleY = 1.0F;
        // Starts as identity, so drawing is untransformed until updateTransform runs.
        Matrix.setIdentityM(matrix, 0);
    }

    /**
     * j picks the scale (1: scaleX, 2: scaleY, otherwise none) and i picks the rotation code; for
     * example i=1, j=1 gives code 2 with scale (1, scaleX).
     */
    public final void updateTransform(int i, int j)
    {
        int k = 4;
        float f1 = 1.0F;
        float f;
        if(1 == j) {
            f = scaleX;
            if(1 != i) {
                if(3 == i)
                    f1 = 1.0F;
                else
                    k = 1;
            } else {
                k = 2;
            }
        } else
        if(2 == j) {
            f1 = scaleY;
            f = 1.0F;
            if(i != 0) {
                if(2 == i)
                    k = 2;
                else
                    k = 1;
            } else {
                k = 4;
            }
        } else {
            f1 = 1.0F;
            f = 1.0F;
            k = 1;
        }
        // The matrix is rebuilt under the lock so draw never reads a half-updated matrix.
        synchronized(lock) {
            Matrix.setIdentityM(matrix, 0);
            switch(RotationMapper.toRotationType(k)) {
                // Other rotation types keep the identity matrix, with no scaling at all.
                default:
                    break;

                case 1: // '\001'
                    Matrix.rotateM(matrix, 0, -90F, 0.0F, 0.0F, 1.0F);
                    // Post-multiplied, so vertices are scaled first and then rotated.
                    Matrix.scaleM(matrix, 0, f1, f, 1.0F);
                    break;

                case 3: // '\003'
                    Matrix.rotateM(matrix, 0, 90F, 0.0F, 0.0F, 1.0F);
                    Matrix.scaleM(matrix, 0, f1, f, 1.0F);
                    break;
            }
        }
        return;
    }

    public final void draw(int i, float af[])
    {
        // Holds the lock so the matrix cannot change during the draw.
        synchronized(lock) {
            renderer.drawFrame(matrix, texTransform.x, texTransform.y, texTransform.width, texTransform.height, af, TEX_COORDS, i);
        }
        return;
    }

}
