package media.surface;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import egl.EglCore;

import gl.EglSurfaceHolder;

/** @exclude */
public final class RenderFrameTask implements Runnable {

    public final ScreenCaptureTask owner;

    public RenderFrameTask(ScreenCaptureTask screencapturetask) {
        owner = screencapturetask;
    }

    /**
     * One render cycle: it reschedules itself through a -1 message and requests a stop once state
     * is 1.
     */
    public final void run() {
        boolean flag1;
        boolean flag2;
        // In state 2, frames are latched but not drawn to the window.
        if (2 == owner.processor.state)
            flag1 = true;
        else
            flag1 = false;
        synchronized (owner.processor.lock) {
            flag2 = owner.processor.frameAvailable;
            if (!flag2) {
                // 等待新帧到达或超时
                try {
                    // Waits at most frameIntervalMs; an interrupt ends the task without
                    // rescheduling it.
                    owner.processor.lock.wait(owner.frameIntervalMs);
                    flag2 = owner.processor.frameAvailable;
                    if (2 == owner.processor.state)
                        flag1 = true;
                    else
                        flag1 = false;
                    // The flag was already copied into flag2, so this frame is still processed
                    // below.
                    owner.processor.frameAvailable = false;
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        if (1 != owner.processor.state) {
            if (flag2) {
                synchronized (owner.processor.lock) {
                    // Latching the frame and clearing the flag share the lock that guards
                    // frameAvailable.
                    owner.surfaceTexture.updateTexImage();
                    owner.surfaceTexture.getTransformMatrix(owner.transformMatrix);
                    owner.processor.frameAvailable = false;
                }
                if (!flag1) {
                    EglSurfaceHolder eglwindow = owner.eglSurface;
                    EglCore eglcore = (EglCore) eglwindow.eglCore;
                    EGLSurface eglsurface = (EGLSurface) eglwindow.eglSurface;
                    // The window surface must be current before drawing; a failure here is fatal.
                    if (!EGL14.eglMakeCurrent((EGLDisplay) eglcore.eglDisplay, eglsurface, eglsurface, (EGLContext) eglcore.context))
                        throw new RuntimeException("eglMakeCurrent failed");
                    GLES20.glViewport(0, 0, eglwindow.width, eglwindow.height);
                    owner.renderer.draw(owner.processor.textureId, owner.transformMatrix);
                    EglSurfaceHolder eglwindow1 = owner.eglSurface;
                    EglCore eglcore1 = (EglCore) eglwindow1.eglCore;
                    EGL14.eglSwapBuffers((EGLDisplay) eglcore1.eglDisplay, (EGLSurface) eglwindow1.eglSurface);
                }
            }

            // Runs after every cycle, whether or not a frame was drawn.
            owner.pbufferSurface.makeCurrent();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT); //清除屏幕
            GLES20.glFlush();
            // The message carries this task as obj to continue the loop.
            owner.taskQueue.offer(Message2.obtain(-1, this));
        } else {
            owner.requestStop();
        }
    }
}
