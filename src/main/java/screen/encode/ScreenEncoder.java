/*
 * Video form of the encoder worker: it captures the screen through a media projection and encodes
 * it as AVC. Frames go from a virtual display into a surface made by the SurfaceProcessor's
 * capture task, through its transform renderer, into the codec's input surface, and out through
 * drainOutput. configureCodec must run before startWorker, because startWorker hands inputSurface
 * to the virtual display. Start, pause, resume and stop each set the pipeline's state under its
 * lock and notify it; rotation changes update the transform and ask for a key frame.
 */
package screen.encode;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import android.view.WindowManager;

import media.surface.ScreenCaptureTask;
import media.surface.SurfaceProcessor;
import media.surface.TransformRenderer;

import java.io.IOException;

public final class ScreenEncoder extends EncoderThread {
    /**
     * Passed to createVirtualDisplay; when the display stops it releases inputSurface and
     * virtualDisplay.
     */
    public final DisplayCallback displayCallback = new DisplayCallback(this);

    // 也得在作用域这边设置生命周期
    public final MediaProjection projection;
    /**
     * Shared with DisplayCallback and ProjectionStopCallback, which release and null it;
     * startWorker creates it when null and otherwise only rebinds its surface.
     */
    public VirtualDisplay virtualDisplay;
    /**
     * Capture-task surface that the virtual display draws into; set by configureCodec.
     */
    public Surface inputSurface;
    public final SurfaceProcessor pipeline;

    public final int width, height;
    public final int dpi;
    public final int orientation;
    public final Context context;

    public ScreenEncoder(Context ctx, MediaProjection mediaProjection, int videoWidth, int videoHeight, int videoDpi, int videoOrientation) {
        ProjectionStopCallback stopCallback = new ProjectionStopCallback(this);
        projection = mediaProjection;
        width = videoWidth;
        height = videoHeight;
        dpi = videoDpi;
        orientation = videoOrientation;
        context = ctx;
        pipeline = new SurfaceProcessor(videoWidth, videoHeight);
        // With a null projection no stop callback is registered.
        if (mediaProjection != null) // 注册回调
            mediaProjection.registerCallback(stopCallback, null);
    }

    @Override
    public final int getTrackType() {
        return 2;
    }

    @Override
    public final void onRotationChanged(int rotation, int orientation) {
        // When the renderer does not exist yet, the rotation is stored in pendingTransform instead
        // of being applied.
        ScreenCaptureTask renderer = pipeline.captureTask;
        TransformRenderer transform = renderer.renderer;
        if (transform != null) {
            transform.updateTransform(rotation, orientation);
        } else {
            renderer.pendingTransform = new int[]{rotation, orientation};
        }
        // 使用自定义参数试图确保输出的是关键帧
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Bundle bundle = new Bundle();
            bundle.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 1);
            codec.setParameters(bundle);
        }
    }

    @Override
    public final void onPause() {
        // Pipeline state 2 on pause; waiters on the pipeline lock are woken to see it.
        synchronized (pipeline.lock) {
            pipeline.state = 2;
            pipeline.lock.notifyAll();
        }
    }

    @Override
    public final void configureCodec() throws IOException {
        // Scans every codec for an AVC encoder whose color formats include the first entry of
        // ColorFormats.PREFERRED_FORMATS, and that value must be positive; finding none throws.
        // The encoder then used is created by type, not from the matched entry.
        status = -1;
        MediaCodecInfo codecInfo = null;
        loop: for (int i = 0, length = MediaCodecList.getCodecCount(); i < length; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder()) {
                String[] types = info.getSupportedTypes();
                for (String type : types) {
                    if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        MediaCodecInfo.CodecCapabilities capabilities;
                        try {
                            // Priority is raised only around the capabilities query and is
                            // restored to normal even if the query throws.
                            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                            capabilities = info.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                        } finally {
                            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                        }
                        // 判断该编码器是否支持指定格式
                        for (int colorFormat : capabilities.colorFormats) {
                            if (ColorFormats.PREFERRED_FORMATS[0] == colorFormat) {
                                if (colorFormat > 0) {
                                    codecInfo = info;
                                    break loop;
                                }
                                // A matching but non-positive format ends the search of this
                                // encoder's formats without selecting it.
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (codecInfo == null) {
            throw new IllegalArgumentException("Unable to find an appropriate codec for " + MediaFormat.MIMETYPE_VIDEO_AVC);
        }
        MediaFormat outputConfig = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // 指定Surface
        outputConfig.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Example: 1280x720 gives 40 * 0.25 * 921600 = 9,216,000 bit/s. The rate is fixed at 40
        // fps.
        outputConfig.setInteger(MediaFormat.KEY_BIT_RATE, (int) (40 * 0.25F * width * height));
        outputConfig.setInteger(MediaFormat.KEY_FRAME_RATE, 40);
        // One key frame per second, with variable bitrate mode.
        outputConfig.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        outputConfig.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        // 25毫秒内没有新帧时，编码器重复上一帧
        outputConfig.setLong(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, 25000L);
        outputConfig.setInteger("capture-rate", 40);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        // Configured as an encoder with no output surface or crypto; output is read back through
        // drainOutput.
        codec.configure(outputConfig, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // 创造输入Surface和输出Surface
        Surface outputSurface = codec.createInputSurface();
        codec.start();
        pipeline.outputSurface = outputSurface;
        pipeline.start();
        pipeline.start();
        // 创造显示Surface
        ScreenCaptureTask renderer = pipeline.captureTask;
        Surface created;
        // Waits once on the capture task's surfaceLock for its surface; if it is still null after
        // being woken, configuration fails. An interrupt is rethrown unchecked, so onCommand
        // reports -2.
        synchronized (renderer.surfaceLock) {
            if (renderer.outputSurface == null) {
                try {
                    renderer.surfaceLock.wait();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            if (renderer.outputSurface == null) {
                throw new RuntimeException("can't create input surface");
            }
            created = renderer.outputSurface;
        }
        // This capture surface, not the codec's, is what the virtual display draws into.
        inputSurface = created;
    }

    @Override
    public final void onStop() {
        // The base releases the codec first, then the capture surface is released here.
        super.onStop();
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (virtualDisplay != null) { // 解除虚拟显示上绑定的Surface
            // The display itself is kept, so a later startWorker only reattaches a surface.
            virtualDisplay.setSurface(null);
        }
        synchronized (pipeline.lock) {
            // Pipeline state 1 on stop.
            pipeline.state = 1;
            pipeline.lock.notifyAll();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The base has reset the pts clock; the pipeline returns to state 3, as in startWorker,
        // and a key frame is then requested.
        synchronized (pipeline.lock) {
            pipeline.state = 3;
            pipeline.lock.notifyAll();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Bundle bundle = new Bundle();
            bundle.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 1);
            codec.setParameters(bundle);
        }
    }

    @Override
    public final void startWorker() {
        // Order: the pipeline is set to state 3, the display is created or rebound to
        // inputSurface, the current rotation is applied, worker state becomes 2 so run will not
        // idle, and only then does the thread start.
        synchronized (pipeline.lock) {
            pipeline.state = 3;
            pipeline.lock.notifyAll();
        }
        if (virtualDisplay == null) { // 如果虚拟显示没创建，就创建它并绑定输入Surface
            // Auto-mirror display at the encoder's size and dpi; displayCallback is registered
            // with a null handler.
            virtualDisplay = projection.createVirtualDisplay(
                    "Capturing Display", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    inputSurface, displayCallback, null);
        } else {
            virtualDisplay.setSurface(inputSurface); // 连接输入Surface
        }
        // Reads the default display's rotation so the transform matches the screen from the first
        // frame.
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        ScreenCaptureTask renderer = pipeline.captureTask;
        TransformRenderer transform = renderer.renderer;
        if (transform != null) {
            transform.updateTransform(rotation, orientation);
        } else {
            renderer.pendingTransform = new int[]{rotation, orientation};
        }
        setState(2); // 转为运行状态
        super.startWorker();
    }

    @Override
    public final void wakeUp() {
        super.wakeUp();
    }
}
