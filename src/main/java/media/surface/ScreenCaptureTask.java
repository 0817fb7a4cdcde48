/*
 * Renders on a dedicated thread: runRenderLoop builds an EglCore from the first queued message and
 * makes a 1x1 pbuffer current, then start creates a texture, a SurfaceTexture over it and an EGL
 * window surface on the processor's output Surface. Producers draw into outputSurface, and
 * onFrameAvailable reports each new frame on the processor's Handler thread through
 * processor.lock. requestStop ends the loop. After that, release removes the window surface and
 * SurfaceTexture, then the pbuffer and EglCore are destroyed and queueLock waiters are notified.
 */
package media.surface;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import gl.EglSurfaceHolder;

import egl.EglCore;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Runs on its own thread with its own EGL context. Work reaches that thread only as RenderMessage items
 * on taskQueue, which runRenderLoop takes and runs in order.
 */
public final class ScreenCaptureTask implements SurfaceTexture.OnFrameAvailableListener, Runnable {
    public final long frameIntervalMs;
    public TransformRenderer renderer;
    public final SurfaceProcessor processor;
    public EglSurfaceHolder eglSurface;
    public SurfaceTexture surfaceTexture;

    public final LinkedBlockingDeque taskQueue;
    /**
     * Cleared by requestStop, by a failure in start, and at shutdown.
     */
    public boolean running;
    /**
     * Guards eglCore creation and running; its notifyAll marks both the end of setup, with or
     * without a core, and the end of shutdown.
     */
    public final Object queueLock;
    /**
     * Volatile so other threads see the Surface once start publishes it from the render thread.
     */
    public volatile Surface outputSurface;
    public final float[] transformMatrix;
    /**
     * Two values for renderer.updateTransform, applied by start; null when none is pending.
     */
    public int[] pendingTransform;
    public final RenderFrameTask wakeupTask;
    /**
     * Stays null if the first take is interrupted or its obj is neither null nor an EGLContext.
     */
    public EglCore eglCore;
    public EglSurfaceHolder pbufferSurface;
    public final Object surfaceLock;

    public ScreenCaptureTask(SurfaceProcessor processor, long frameIntervalMs) {
        this.processor = processor;
        this.taskQueue = new LinkedBlockingDeque<>();
        this.queueLock = new Object();
        this.eglCore = null;
        this.pbufferSurface = null;
        this.running = true;
        // Seeds the queue so the render thread's first take has a message for EglCore creation; a
        // null obj means no shared context.
        this.taskQueue.offer(RenderMessage.obtain(-8, null));
        this.transformMatrix = new float[16];
        this.surfaceLock = new Object();
        this.wakeupTask = new RenderFrameTask(this);
        this.frameIntervalMs = frameIntervalMs;
    }

    /**
     * Must run on the render thread with the pbuffer current, because every GL and EGL call here
     * needs a context; any exception makes runRenderLoop skip the loop and go to teardown.
     */
    public final void start() {
        String.format("mScreenCaptureTask#onStart:width=%d,height=%d", this.processor.width, this.processor.height);
        TransformRenderer renderer = this.renderer = new TransformRenderer(new FrameRenderer());
        // scaleY is (width/height) squared and scaleX its inverse: for 1280x720, scaleY = 1638400
        // / 720 / 720 ≈ 3.16 and scaleX = 518400 / 1280 / 1280 ≈ 0.316.
        renderer.scaleY = this.processor.width * this.processor.width * 1.0F / this.processor.height / this.processor.height;
        renderer.scaleX = this.processor.height * this.processor.height * 1.0F / this.processor.width / this.processor.width;
        // A transform recorded before start is applied once, then cleared so it is not applied
        // again.
        int[] pending = this.pendingTransform;
        if (pending != null) {
            renderer.updateTransform(pending[0], pending[1]);
            this.pendingTransform = null;
        }
        SurfaceProcessor engine = this.processor;
        FrameRenderer frameRenderer = this.renderer.renderer;
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        app.util.AppUtils.checkGlError("glGenTextures");
        int tex = textures[0];
        int target = frameRenderer.target;
        GLES20.glBindTexture(target, tex);
        app.util.AppUtils.checkGlError("glBindTexture " + tex);
        // min filter nearest, mag filter linear, both wrap modes clamp to edge
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        app.util.AppUtils.checkGlError("glTexParameter");
        // textureId has to be stored before the next line builds the SurfaceTexture from it.
        engine.textureId = tex;
        this.surfaceTexture = new SurfaceTexture(this.processor.textureId);
        this.surfaceTexture.setDefaultBufferSize(this.processor.width, this.processor.height);
        // Callbacks arrive on the processor's Handler thread, not the render thread.
        this.surfaceTexture.setOnFrameAvailableListener(this, this.processor.handler);
        this.outputSurface = new Surface(this.surfaceTexture);
        Surface out = this.processor.outputSurface;
        // outputSurface must be set on the processor before the render thread starts.
        if (out == null) {
            throw new RuntimeException("out surface should not be null");
        } else {
            EglCore core = this.eglCore;
            EglSurfaceHolder holder = new EglSurfaceHolder();
            holder.eglSurface = EGL14.EGL_NO_SURFACE;
            holder.width = -1;
            holder.height = -1;
            holder.eglCore = core;
            // attribute list holding only EGL_NONE
            int[] attribs = {EGL14.EGL_NONE};
            EGLSurface windowSurface = EGL14.eglCreateWindowSurface(core.eglDisplay, core.eglConfig, out, attribs, 0);
            EglCore.checkEglError("eglCreateWindowSurface");
            if (windowSurface == null) {
                throw new RuntimeException("surface was null");
            }
            holder.eglSurface = windowSurface;
            // query EGL_WIDTH and EGL_HEIGHT of the new surface
            int[] widthValue = new int[1];
            EGL14.eglQuerySurface(holder.eglCore.eglDisplay, windowSurface, EGL14.EGL_WIDTH, widthValue, 0);
            holder.width = widthValue[0];
            int[] heightValue = new int[1];
            EGL14.eglQuerySurface(holder.eglCore.eglDisplay, holder.eglSurface, EGL14.EGL_HEIGHT, heightValue, 0);
            holder.height = heightValue[0];
            holder.surface = out;
            this.eglSurface = holder;
            // Wakes threads waiting for the window surface now that eglSurface is assigned.
            synchronized (this.surfaceLock) {
                this.surfaceLock.notifyAll();
            }

            RenderFrameTask task = this.wakeupTask;
            if (task != null) {
                // Appended behind any queued messages, so the loop runs wakeupTask after them.
                this.taskQueue.offer(RenderMessage.obtain(-1, task));
            }

        }
    }

    /**
     * Runs on the render thread after the loop and releases in dependency order: renderer,
     * SurfaceTexture, then the window surface and its output Surface.
     */
    public final void release() {
        if (this.renderer != null) {
            this.renderer = null;
        }

        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }

        EglSurfaceHolder holder = this.eglSurface;
        if (holder != null) {
            EglCore core = holder.eglCore;
            EGLSurface windowSurface = holder.eglSurface;
            EGL14.eglDestroySurface(core.eglDisplay, windowSurface);
            holder.eglSurface = EGL14.EGL_NO_SURFACE;
            holder.height = -1;
            holder.width = -1;
            Surface surface = holder.surface;
            if (surface != null) {
                surface.release();
                holder.surface = null;
            }
            this.eglSurface = null;
        }

        // Keeps the context current on the pbuffer once the window surface is gone, for the
        // teardown that follows.
        this.pbufferSurface.makeCurrent();
    }

    /**
     * Callable from any thread. Pending messages are dropped, then -9 goes to the head so the next
     * take returns it; only the first call while running enqueues it. If this call comes before
     * the first take, that take gets the -9 message and still builds an EglCore, and the loop is
     * skipped because running is already false.
     */
    public final void requestStop() {
        this.taskQueue.clear();
        synchronized (this.queueLock) {
            if (this.running) {
                this.taskQueue.offerFirst(RenderMessage.obtain(-9, null));
                this.running = false;
            }
        }
    }

    public final void runRenderLoop() {
        RenderMessage msg = null;

        try {
            // Blocks until the first message arrives, normally the constructor's -8 seed.
            msg = (RenderMessage) this.taskQueue.take();
        } catch (InterruptedException e) {
            // the message stays null and no EglCore is created
        }

        EglCore core = null;
        synchronized (this.queueLock) {
            if (msg != null) {
                Object sharedContext = msg.obj;
                if (sharedContext == null || sharedContext instanceof EGLContext) {
                    this.eglCore = new EglCore(sharedContext != null ? (EGLContext) sharedContext : null, msg.arg1);
                }
            }

            // Sent whether or not creation succeeded, so waiters can check eglCore.
            this.queueLock.notifyAll();
            core = this.eglCore;
            // Without a core the thread ends here, before any surface exists.
            if (core == null) {
                new RuntimeException("failed to create EglCore");
                return;
            }
        }

        EglSurfaceHolder pbuffer = new EglSurfaceHolder();
        pbuffer.eglSurface = EGL14.EGL_NO_SURFACE;
        pbuffer.width = -1;
        pbuffer.height = -1;
        pbuffer.eglCore = core;
        // 1x1 pbuffer: EGL_WIDTH 1, EGL_HEIGHT 1, EGL_NONE
        int[] attribs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
        EGLSurface surface = EGL14.eglCreatePbufferSurface(core.eglDisplay, core.eglConfig, attribs, 0);
        EglCore.checkEglError("eglCreatePbufferSurface");
        if (surface == null) {
            throw new RuntimeException("surface was null");
        }
        pbuffer.eglSurface = surface;
        pbuffer.width = 1;
        pbuffer.height = 1;
        // Made current before start so that start's GL and EGL calls have a context before any
        // window surface exists.
        pbuffer.makeCurrent();
        this.pbufferSurface = pbuffer;

        try {
            this.start();
        } catch (Exception e) {
            this.running = false;
        }

        // -9 stops the loop, -1 carries a Runnable to execute
        while (this.running) {
            RenderMessage message;
            try {
                message = (RenderMessage) this.taskQueue.take();
            } catch (InterruptedException e) {
                // An interrupt ends the loop the same way -9 does.
                break;
            }
            // Each message starts with the pbuffer current, whatever surface the previous task
            // left bound.
            this.pbufferSurface.makeCurrent();
            if (message.what == -9) {
                break;
            }

            if (message.what == -1) {
                Object obj = message.obj;
                if (obj instanceof Runnable) {
                    try {
                        ((Runnable) obj).run();
                    } catch (Exception e) {
                        // A failing task ends the loop and goes to teardown; its message is not
                        // recycled.
                        break;
                    }
                }
            }

            // Handled messages go back to RenderMessage.POOL with what reset to 0. A stop message
            // breaks out of the loop first and is not returned to the pool.
            message.what = 0;
            RenderMessage.POOL.offer(message);
        }

        this.pbufferSurface.makeCurrent();

        try {
            // Errors in release are ignored so the pbuffer and EglCore are still destroyed.
            this.release();
        } catch (Exception e) {

        }

        EglSurfaceHolder pbufferHolder = this.pbufferSurface;
        EglCore pbufferCore = pbufferHolder.eglCore;
        EGLSurface pbufferEglSurface = pbufferHolder.eglSurface;
        EGL14.eglDestroySurface(pbufferCore.eglDisplay, pbufferEglSurface);
        pbufferHolder.eglSurface = EGL14.EGL_NO_SURFACE;
        pbufferHolder.height = -1;
        pbufferHolder.width = -1;
        this.eglCore.release();
        // Tells queueLock waiters that shutdown has completed.
        synchronized (this.queueLock) {
            this.running = false;
            this.queueLock.notifyAll();
        }

    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Any processor.state other than 1 sets frameAvailable and wakes every waiter on
        // processor.lock; in state 1 nothing is signalled.
        if (1 != this.processor.state) {
            synchronized (this.processor.lock) {
                this.processor.frameAvailable = true;
                this.processor.lock.notifyAll();
            }
        }
    }

    @Override
    public final void run() {
        // Entry point of the ScreenCaptureThread that SurfaceProcessor.start launches.
        this.runRenderLoop();
    }
}
