/*
 * Rewrites the labels and icons of the recording notification's custom content view, and blinks
 * its title on the main thread. The two static methods swap the text and drawable of the
 * start/stop and pause/resume buttons in place, without refreshing the notification. Blinking runs
 * as messages handled by this object on a main-looper Handler. POSTING_BLINK starts a
 * self-reposting POSTING_SUBTASK chain that toggles title visibility every half second while
 * blinking is set. FINISH_BLINK clears the flag and makes the title visible again.
 */
package recorder.ipc;

import android.app.Notification;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordService;

/**
 * Updates the custom views of the recording notification and blinks its title.
 */
public final class NotificationHelper implements Handler.Callback {
    private static final int POSTING_BLINK   = 1;
    private static final int FINISH_BLINK    = 2;
    private static final int POSTING_SUBTASK    = 3;
    /**
     * Delay in milliseconds between title toggles, so one visible-plus-invisible cycle takes one
     * second.
     */
    private static final long BLINK_INTERVAL = 500;
    public final Handler handler;
    public final String pauseLabel;
    public final String resumeLabel;
    public final String startLabel, finishLabel;
    public final ScreenRecordService service;

    /**
     * Set by POSTING_BLINK and cleared by FINISH_BLINK; a POSTING_SUBTASK that finds it false ends
     * the chain by not reposting.
     */
    public boolean blinking;
    /**
     * Visibility that the next toggle applies; it flips after each toggle, so the title alternates
     * between visible and invisible.
     */
    public boolean blinkVisible;

    public NotificationHelper(ScreenRecordService service) {
        this.service = service;
        pauseLabel = service.getString(R.string.notification_pause);
        resumeLabel = service.getString(R.string.notification_resume);
        startLabel = service.getString(R.string.notification_start_record);
        finishLabel = service.getString(R.string.notification_finish_record);
        // Bound to the main looper with this object as callback, so handleMessage runs on the main
        // thread whichever thread sends.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Changes the RemoteViews only, with no refreshNotification call as the blink steps make, and
     * does nothing when the service has no notification or no content view.
     */
    public static void updateStartStopButton(NotificationHelper helper, boolean pendingStart) {
        Notification notify = helper.service.getNotification();
        RemoteViews nc = notify == null ? null : notify.contentView;
        if (nc != null) {
            nc.setTextViewText(R.id.id_recorder_notification_start_or_stop_tv,
                    pendingStart ? helper.startLabel : helper.finishLabel);
            nc.setImageViewResource(R.id.id_recorder_notification_start_or_stop_iv,
                    pendingStart ? R.drawable.ic_notification_start_record : R.drawable.ic_notification_end_record);
        }
    }

    public static void updatePauseButton(NotificationHelper helper, boolean pendingResume) {
        Notification notify = helper.service.getNotification();
        RemoteViews nc = notify == null ? null : notify.contentView;
        if (nc != null) {
            nc.setTextViewText(R.id.id_recorder_notification_pause_tv,
                    pendingResume ? helper.resumeLabel : helper.pauseLabel);
            nc.setImageViewResource(R.id.id_recorder_notification_pause_iv,
                    pendingResume ? R.drawable.ic_notification_resume : R.drawable.ic_notification_pause);
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Fetched for every message; the null checks below still let the blink state advance and
        // repost when there is no view to update.
        Notification notify = service.getNotification();
        RemoteViews nc = notify == null ? null : notify.contentView;
        boolean handled = true;
        switch (msg.what) {
            case POSTING_BLINK:
                blinking = true;
                // A toggle still queued is dropped, so only one chain runs.
                handler.removeMessages(POSTING_SUBTASK);
                handler.sendEmptyMessageDelayed(POSTING_SUBTASK, BLINK_INTERVAL);
                break;
            case FINISH_BLINK:
                // A POSTING_SUBTASK still queued is not removed; when it runs it sees blinking
                // false and ends without reposting.
                blinking = blinkVisible = false;
                if (nc != null) {
                    nc.setViewVisibility(R.id.id_recorder_notification_title_tv, View.VISIBLE);
                    service.refreshNotification();
                }
                break;
            case POSTING_SUBTASK:
                if (blinking) {
                    if (null != nc) {
                        nc.setViewVisibility(R.id.id_recorder_notification_title_tv,
                                blinkVisible ? View.VISIBLE : View.INVISIBLE);
                        service.refreshNotification();
                    }
                    blinkVisible = !blinkVisible;
                    // msg.what is POSTING_SUBTASK here, so this keeps the chain going until
                    // blinking turns false.
                    handler.sendEmptyMessageDelayed(msg.what, BLINK_INTERVAL);
                }
                break;
            default:
                // Returning false lets the Handler fall back to its own handleMessage for unknown
                // codes.
                handled = false;
        }
        return handled;
    }

}
