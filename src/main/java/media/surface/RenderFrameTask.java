/*
 * Runs one pass of a render loop: it waits for a new SurfaceTexture frame, latches it, draws it to
 * a window surface and re-posts itself to the owner's task queue. Every shared object comes from
 * the owning ScreenCaptureTask, and the processor's lock, state and frameAvailable flag coordinate
 * with the code that signals frames. State 2 pauses drawing only, and state 1 stops the loop
 * through requestStop.
 */
package media.surface;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import egl.EglCore;

import gl.EglSurfaceHolder;

/** @exclude */
public final class RenderFrameTask implements Runnable {

    public final ScreenCaptureTask owner;

    public RenderFrameTask(ScreenCaptureTask captureTask) {
        owner = captureTask;
    }

    public final void run() {
        boolean paused;
        boolean frameReady;
        if (2 == owner.processor.state)
            paused = true;
        else
            paused = false;
        synchronized (owner.processor.lock) {
            frameReady = owner.processor.frameAvailable;
            if (!frameReady) {
                // 等待新帧到达或超时
                try {
                    // The wait lasts at most frameIntervalMs, so a pass still runs when no frame
                    // arrives. The flag and the pause state are read again after waking because
                    // either may have changed.
                    owner.processor.lock.wait(owner.frameIntervalMs);
                    frameReady = owner.processor.frameAvailable;
                    if (2 == owner.processor.state)
                        paused = true;
                    else
                        paused = false;
                    // The flag was already copied into frameReady, so this frame is still processed
                    // below.
                    owner.processor.frameAvailable = false;
                } catch (InterruptedException e) {
                    // An interrupt returns without re-posting, which ends the loop.
                    return;
                }
            }
        }
        if (1 != owner.processor.state) {
            if (frameReady) {
                synchronized (owner.processor.lock) {
                    // The image is latched even while paused, so pending frames are consumed; only
                    // drawing is skipped.
                    owner.surfaceTexture.updateTexImage();
                    owner.surfaceTexture.getTransformMatrix(owner.transformMatrix);
                    owner.processor.frameAvailable = false;
                }
                if (!paused) {
                    EglSurfaceHolder eglwindow = owner.eglSurface;
                    EglCore eglcore = eglwindow.eglCore;
                    EGLSurface eglsurface = eglwindow.eglSurface;
                    // A failed eglMakeCurrent throws out of run, so the task is not re-posted.
                    if (!EGL14.eglMakeCurrent(eglcore.eglDisplay, eglsurface, eglsurface, eglcore.context))
                        throw new RuntimeException("eglMakeCurrent failed");
                    GLES20.glViewport(0, 0, eglwindow.width, eglwindow.height);
                    owner.renderer.draw(owner.processor.textureId, owner.transformMatrix);
                    EglSurfaceHolder eglwindow1 = owner.eglSurface;
                    EglCore eglcore1 = eglwindow1.eglCore;
                    EGL14.eglSwapBuffers(eglcore1.eglDisplay, eglwindow1.eglSurface);
                }
            }

            // Every pass that does not stop ends on the pbuffer surface with a cleared, flushed
            // buffer, then re-posts with code -1.
            owner.pbufferSurface.makeCurrent();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT); //清除屏幕
            GLES20.glFlush();
            owner.taskQueue.offer(RenderMessage.obtain(-1, this));
        } else {
            owner.requestStop();
        }
    }
}
