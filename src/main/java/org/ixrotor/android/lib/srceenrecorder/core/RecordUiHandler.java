/*
 * Routes messages to one of two owners, chosen by kind. With kind 4 the owner is a
 * ScreenRecordManager, and only what 0, which carries a ScreenMessage, is forwarded to it. With
 * any other kind the owner is a ScreenRecordService, and what 1 to 9 are commands on the service
 * and its ScreenRecorder singleton. arg1 always carries the client id, and arg2 carries a second
 * integer for the commands that need one. Blocking recorder work (start, release) is passed to the
 * recorder's executor, while window and view changes stay on this handler's looper. The floating
 * controller's views live in fields of the service and are set and cleared together.
 */
package org.ixrotor.android.lib.srceenrecorder.core;

import android.app.Notification;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import device.FloatViewState;
import org.ixrotor.android.kit.srs.sprite.R;
import recorder.ipc.RecordConfig;
import recorder.ipc.ScreenMessage;
import recorder.ipc.ScreenRecorder;
import recorder.ipc.ToggleListener;

/**
 * Main-thread handler of kind 4 (the manager's messages to its listeners) and kind 5 (the
 * recording service's commands).
 */
public final class RecordUiHandler extends Handler {
    /**
     * Cast to ScreenRecordManager when kind is 4 and to ScreenRecordService otherwise, so a
     * mismatched pair throws ClassCastException in handleMessage.
     */
    public final Object owner;
    public final int kind;

    public RecordUiHandler(Object owner, Looper looper, int kind) {
        super(looper);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        // Kind 4 messages other than what 0 are dropped without effect.
        if (kind == 4) {
            if (msg.what == 0) {
                ((ScreenRecordManager) owner).sendMessageReal((ScreenMessage) msg.obj);
            }
            return;
        }
        // Every kind other than 4 is handled as a service command.
        ScreenRecordService service = (ScreenRecordService) owner;
        ScreenRecorder recorder = ScreenRecorder.getInstance(service);
        int clientId = msg.arg1;
        switch (msg.what) {
            case 1:
                // The config is assigned on this thread before the task is queued, so the queued
                // start reads this value.
                recorder.config = (RecordConfig) msg.obj;
                // It waits while a start is in progress, so it runs off the main thread.
                recorder.executor.execute(() -> recorder.onStartAction(clientId, 0L));
                break;
            case 2:
                recorder.pauseRecording();
                // Confirms the pause to the requesting client with a ScreenMessage of what 9.
                service.dispatchMessage(clientId, message(9));
                break;
            case 3:
                showFloatView(service, recorder, msg.arg2);
                break;
            case 4:
                service.startForegroundNotification(clientId, msg.arg2, (Notification) msg.obj);
                break;
            case 5:
                // Removal is skipped when no controller is shown, so a repeated hide never calls
                // removeView on a view that is not attached; the disabled flag is set in either
                // case.
                if (service.floatRootView != null) {
                    windowManager(service).removeView(service.floatRootView);
                    // All view references are cleared here, so the null check in showFloatView
                    // lets a later show inflate the layout again.
                    service.floatRootView = service.floatContentView = null;
                    service.recordCheckBox = service.pauseCheckBox = null;
                    service.timerText = null;
                }
                FloatViewState.getInstance(service).floatViewDisabled = true;
                break;
            case 6:
                // The message is recycled as soon as updateUi returns, so updateUi must not keep a
                // reference to it.
                service.updateUi((ScreenMessage) msg.obj);
                ((ScreenMessage) msg.obj).recycle();
                break;
            case 7:
                // Before the service is in the foreground, the notification is used to put it
                // there; after that the notification is only posted.
                if (service.isForeground) {
                    service.postNotification(clientId, msg.arg2, (Notification) msg.obj);
                } else {
                    service.startForegroundNotification(clientId, msg.arg2, (Notification) msg.obj);
                }
                break;
            case 8:
                // release waits for a start in progress and for the file to be complete.
                recorder.executor.execute(recorder::release);
                break;
            case 9:
                recorder.resumeRecording();
                // Confirms the resume to the requesting client with what 10.
                service.dispatchMessage(clientId, message(10));
                break;
        }
    }

    /**
     * Takes a pooled ScreenMessage with only what set, for the event replies above.
     */
    private static ScreenMessage message(int what) {
        ScreenMessage message = ScreenMessage.obtain();
        message.what = what;
        return message;
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Adds the floating controller over other apps, showing the current recording state before
     * its switches start sending commands.
     */
    private static void showFloatView(ScreenRecordService service, ScreenRecorder recorder, int layoutId) {
        // A second show while the controller exists does nothing.
        if (service.floatRootView != null) {
            return;
        }
        View root = LayoutInflater.from(service).inflate(layoutId, null);
        service.floatContentView = root.findViewById(R.id.id_float_controller_content_layout);
        service.recordCheckBox = root.findViewById(R.id.id_float_controller_record_cb);
        service.pauseCheckBox = root.findViewById(R.id.id_float_controller_pause_cb);
        service.timerText = root.findViewById(R.id.id_float_controller_timer_tv);
        // Only recorder state 3 counts as recording, and the content row is visible only in that
        // state.
        boolean recording = 3 == recorder.stateCounter.get();
        service.recordCheckBox.setChecked(recording);
        service.pauseCheckBox.setChecked(recorder.isPaused());
        service.floatContentView.setVisibility(recording ? View.VISIBLE : View.GONE);
        service.timerText.setText(app.util.VideoUtils.formatElapsedTime((int) service.recordDuration));
        // Listener ids 0 and 1 tell the record switch and the pause switch apart.
        service.recordCheckBox.setOnCheckedChangeListener(new ToggleListener(service, 0));
        service.pauseCheckBox.setOnCheckedChangeListener(new ToggleListener(service, 1));
        // API 26 and up require TYPE_APPLICATION_OVERLAY for a window over other apps, and older
        // versions use TYPE_PHONE; FLAG_NOT_FOCUSABLE leaves key input to the window underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowManager(service).addView(root, params);
        // Stored only after addView returns, so it is the field the show and hide checks rely on.
        service.floatRootView = root;
        FloatViewState.getInstance(service).floatViewDisabled = false;
    }
}
