/*
 * Starts a HandlerThread whose Handler receives the SurfaceTexture frame callbacks, then launches
 * the capture task's render thread at most once.
 */
package media.surface;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

/**
 * Holds the frame size and output surface, and creates the capture task, whose thread start
 * launches.
 */
public final class SurfaceProcessor extends RenderState {
    public int textureId;
    public final int width;
    public final int height;
    public Surface outputSurface;
    public final ScreenCaptureTask captureTask;
    public final Handler handler;
    public volatile boolean started;
    public boolean frameAvailable;

    public SurfaceProcessor(int width, int height) {
        this.width = width;
        this.height = height;
        // 25 becomes the task's frameIntervalMs. The task seeds its own queue, so the render
        // thread has its setup message as soon as it starts.
        this.captureTask = new ScreenCaptureTask(this, 25);
        HandlerThread thread = new HandlerThread("SurfaceProcessor");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    public final void start() {
        // The volatile flag skips the lock once started, and the recheck under the lock keeps two
        // callers from starting two threads.
        if (!this.started) {
            synchronized (this) {
                if (!this.started) {
                    (new Thread(this.captureTask, "ScreenCaptureThread")).start();
                    this.started = true;
                }
            }
        }

    }
}
