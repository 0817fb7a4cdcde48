/*
 * Keeps the state of one screen capture and relays its events to the recording service.
 * getInstance lazily creates a single ScreenRecorderImpl. prepareConfig then fixes the size, bit
 * rate, dpi, audio source and a .tmp output path, and finalizeOutput renames the file afterwards.
 * The timer methods drive TickHandler, whose ticks come back through postMessage, which turns
 * local Message codes into ScreenMessages for the service's client. stateCounter holds the state
 * and changes only through updateStateIf under its own monitor.
 */
package recorder.ipc;

import android.content.Context;
import android.content.IntentFilter;
import android.media.projection.MediaProjection;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import receiver.ConfigChangeReceiver;
import screen.ScreenInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordService;

/**
 * Holds one capture's settings, timer and state counter, and forwards events to the listener.
 */
public abstract class ScreenRecorder {
    /**
     * Written once under the class lock in getInstance. It is volatile so that a thread skipping
     * the lock sees a fully built instance.
     */
    public static volatile ScreenRecorderImpl instance;
    public static final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sr/";

    public final Context context;
    public final AtomicInteger stateCounter = new AtomicInteger(0);
    public RecordConfig config;
    public int orientation;
    public int audioSource;
    public int videoWidth, videoHeight, dpi, bitRate;
    public String outputPath;
    public MediaProjection projection;
    public final ExecutorService executor;
    public final TickHandler timerHandler;
    public volatile boolean inStartDelay;
    public volatile boolean stopping;
    public boolean receiverRegistered;
    public final HashSet liveEncoders;
    public final ConfigChangeReceiver configReceiver;
    public RecordTarget listener;
    public boolean started;

    public ScreenRecorder(Context context) {
        this.context = context;
        // -1 marks a value not yet resolved, and prepareConfig overwrites all four.
        videoWidth = videoHeight = dpi = bitRate = -1;
        outputPath = null;
        projection = null;
        executor = Executors.newCachedThreadPool();
        // TickHandler calls Handler's no-argument constructor, which needs a Looper on the current
        // thread, so the recorder must be built on such a thread.
        timerHandler = new TickHandler(this);
        inStartDelay = false;
        stopping = false;
        receiverRegistered = false;
        liveEncoders = new HashSet();
        configReceiver = new ConfigChangeReceiver(this, 5);
    }

    /**
     * Only the first caller's context is kept. Later contexts are ignored once the instance
     * exists.
     */
    public static ScreenRecorder getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenRecorder.class) {
                if (instance == null) {
                    instance = new ScreenRecorderImpl(context);
                }
            }
        }

        return instance;
    }

    public abstract boolean isPaused();

    public abstract void pauseRecording();

    public abstract void stopRecording();

    public void release() {
        this.liveEncoders.clear();
        // The flag prevents a second unregisterReceiver, which throws for a receiver that is not
        // registered.
        if(this.receiverRegistered) {
            this.context.unregisterReceiver(this.configReceiver);
            this.receiverRegistered = false;
        }
    }

    // Drops the ".tmp" suffix from the finished output file.
    public final void finalizeOutput() {
        if(this.outputPath != null && this.outputPath.endsWith(".tmp")) {
            // Cutting 4 characters removes ".tmp", so "/sr/a.mp4.tmp" becomes "/sr/a.mp4".
            String finalPath = this.outputPath.substring(0, this.outputPath.length() - 4);
            File tmpFile = new File(this.outputPath);
            tmpFile.renameTo(new File(finalPath));
            this.outputPath = finalPath;
        }
    }

    /**
     * Creates a default config on first use, with quality picked from the screen size. It then
     * resolves size, bit rate, dpi, audio source and the output path.
     */
    public final void prepareConfig() {
        int portrait;
        int swap;
        Context appContext = this.context;
        if(this.config == null) {
            this.config = new RecordConfig();
            this.config.quality = RecordConfig.qualityFor(appContext);
        }

        RecordConfig cfg = this.config;
        // The presets are XHIGH 1080x1920 at 4,000,000 bps, HIGH 720x1280 at 2,000,000 and
        // STANDARD 480x800 at 1,200,000. FLOW and a null quality get 320x640 at 1,000,000, while
        // DEPEND_SCREEN_SIZE keeps the config's own values.
        if(VideoQuality.XHIGH == cfg.quality) {
            cfg.width = 1080;
            cfg.height = 1920;
            cfg.bitRate = 4000000;
        }
        else if(VideoQuality.HIGH == cfg.quality) {
            cfg.width = 720;
            cfg.height = 1280;
            cfg.bitRate = 2000000;
        }
        else if(VideoQuality.STANDARD == cfg.quality) {
            cfg.width = 480;
            cfg.height = 800;
            cfg.bitRate = 1200000;
        }
        else if(VideoQuality.DEPEND_SCREEN_SIZE != cfg.quality) {
            cfg.width = 320;
            cfg.height = 640;
            cfg.bitRate = 1000000;
        }

        this.videoWidth = cfg.width;
        this.videoHeight = cfg.height;
        this.bitRate = cfg.bitRate;
        this.dpi = cfg.density;
        this.audioSource = cfg.audioSource;
        ScreenInfo.cached = null;
        // A non-positive size, which only DEPEND_SCREEN_SIZE can leave, falls back to the screen's
        // size.
        if(this.videoWidth <= 0) {
            this.videoWidth = ScreenInfo.from(appContext).width;
        }

        if(this.videoHeight <= 0) {
            this.videoHeight = ScreenInfo.from(appContext).height;
        }

        // Orientations 1 and 2 take the config's width and height directly, swapped for 2, so the
        // screen fallbacks above do not apply to them.
        if(1 == this.config.orientation) {
            this.videoWidth = this.config.width;
            this.videoHeight = this.config.height;
            this.orientation = 1;
        }
        else if(2 == this.config.orientation) {
            this.videoHeight = this.config.width;
            this.videoWidth = this.config.height;
            this.orientation = 2;
        }
        else {
            // Any other orientation follows the screen, and this.orientation keeps its previous
            // value.
            if(ScreenInfo.from(appContext).height > ScreenInfo.from(appContext).width) {
                portrait = 1;
            }
            else {
                portrait = 0;
            }

            // Match the video orientation to the screen orientation
            if((portrait != 0 && this.videoWidth > this.videoHeight) || portrait == 0 && this.videoWidth < this.videoHeight) {
                swap = this.videoHeight;
                this.videoHeight = this.videoWidth;
                this.videoWidth = swap;
            }
        }

        if(this.dpi <= 0) {
            this.dpi = ScreenInfo.from(appContext).dpi;
        }

        if(this.bitRate <= 0) {
            this.bitRate = 4000000;
        }

        String dir = cfg.outputDir;
        String name = cfg.fileName;
        if(TextUtils.isEmpty(dir)) {
            dir = ScreenRecorder.storageDir;
        }

        if(TextUtils.isEmpty(name)) {
            // Without a name, the file is named after the current local time, to the second.
            name = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(Long.valueOf(System.currentTimeMillis()));
        }

        new File(dir).mkdirs();
        // A separator is added only when missing: dir "/a/b" and name "x" give "/a/b/x.mp4.tmp".
        if(!dir.endsWith(File.separator)) {
            this.outputPath = new StringBuilder(dir).append(File.separator).append(name).append(".mp4.tmp").toString();
        }
        else {
            this.outputPath = dir + name + ".mp4.tmp";
        }
    }

    /**
     * Leaves elapsedOffset alone. startTime is wall-clock time used to compute the elapsed value,
     * while the tick is scheduled on the uptime clock one second ahead.
     */
    public void startTimer() {
        this.timerHandler.running = true;
        timerHandler.startTime = System.currentTimeMillis();
        Message message = Message.obtain();
        message.what = 12;
        timerHandler.nextTickTime = SystemClock.uptimeMillis() + 1000L;
        timerHandler.sendMessageAtTime(message, timerHandler.nextTickTime);
    }

    public final void restartTimer() {
        this.timerHandler.running = true;
        // Unlike startTimer, this zeroes elapsedOffset, so the count begins again from 0.
        timerHandler.elapsedOffset = 0L;
        timerHandler.startTime = System.currentTimeMillis();
        Message message = Message.obtain();
        message.what = 12;
        timerHandler.nextTickTime = SystemClock.uptimeMillis() + 1000L;
        timerHandler.sendMessageAtTime(message, this.timerHandler.nextTickTime);
    }

    public final void stopTimer() {
        this.timerHandler.running = false;
        timerHandler.elapsedOffset = 0L;
        // Removing pending what-12 messages cancels ticks already queued. Clearing running also
        // makes any tick that still arrives return early.
        this.timerHandler.removeMessages(12);
    }

    /**
     * The code rides in arg1 and the text in obj under what -1, but postMessage acts only on what
     * 1, 2, 3 and 5.
     */
    public final void sendError(int code, String message) {
        Message msg = Message.obtain();
        msg.obj = message;
        msg.arg1 = code;
        msg.what = -1;
        this.postMessage(msg);
    }

    // Forwards recorder events to the service's client as ScreenMessages.
    public final void postMessage(Message msg) {
        RecordTarget target = this.listener;
        if(target != null) {
            // The listener must be a ScreenRecordService, or this cast throws ClassCastException.
            ScreenRecordService service = (ScreenRecordService) target;
            int what = msg.what;
            // Local codes map to client codes: 1 stays 1, 2 becomes 3 and carries obj, and 3
            // becomes 7 and carries the elapsed milliseconds in arg1. Codes 1 and 2 also reset the
            // stored duration to 0.
            if(what == 1) {
                service.recordDuration = 0L;
                ScreenMessage message = ScreenMessage.obtain();
                message.what = 1;
                service.dispatchMessage(service.clientId, message);
            }
            else if(what == 2) {
                service.recordDuration = 0L;
                ScreenMessage message = ScreenMessage.obtain();
                message.what = 3;
                message.obj = msg.obj;
                service.dispatchMessage(service.clientId, message);
            }
            else if(what == 3) {
                service.recordDuration = msg.arg1;
                ScreenMessage message = ScreenMessage.obtain();
                message.what = 7;
                message.arg1 = msg.arg1;
                message.arg2 = msg.arg2;
                service.dispatchMessage(service.clientId, message);
            }
            else if(what == 5) {
                service.canPostNotification = true;
                // Code 5 sends no ScreenMessage. It enables notifications and starts the
                // foreground notification instead.
                service.startForegroundNotification(service.clientId, 579023, service.getNotification());
            }
        }
    }

    public final void updateStateIf(int expected, int newState, boolean notify) {
        synchronized (this.stateCounter) {
            // A negative expected value makes the update unconditional. For example, with the
            // counter at 1, updateStateIf(1, 2, true) sets it to 2 and wakes waiters; with the
            // counter at 3, nothing changes.
            if(expected < 0 || expected == this.stateCounter.get()) {
                this.stateCounter.set(newState);
                if(notify) {
                    this.stateCounter.notifyAll();
                }
            }
        }
    }

    public void onStartAction(int clientId, long delayMs) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        this.context.registerReceiver(this.configReceiver, filter);
        this.receiverRegistered = true;
    }

    /**
     * Continues the timer after a pause; the elapsed offset is kept.
     */
    public void resumeRecording() {
        startTimer();
    }

    public Object errorInfo;

    // The error travels to the client as a ScreenMessage obj, so it is kept as a String.
    public final void setError(int code, String message) {
        this.errorInfo = message;
    }
}
