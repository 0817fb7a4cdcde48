package gl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

import egl.EglCore;

/**
 * An EGL surface (window or pbuffer) of an EglCore, with its size and, for a window, its Surface.
 */
public final class EglSurfaceHolder {
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    public int width = -1;
    public int height = -1;
    public EglCore eglCore;
    public Surface surface;

    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(eglCore.eglDisplay, eglSurface, eglSurface, eglCore.context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }
}
