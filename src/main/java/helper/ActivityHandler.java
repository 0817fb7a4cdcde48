package helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.ixrotor.android.kit.srs.ui.activities.VideoEditActivity;

/**
 * Ticks the edit screen's progress display: message 1 refreshes it and comes again while the
 * video plays and the user is not dragging the bar, so a paused screen stops the ticks.
 */
public final class ActivityHandler extends Handler {

    public final VideoEditActivity activity;

    public ActivityHandler(VideoEditActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || activity.isFinishing()) {
            return;
        }
        int position = activity.updateProgress();
        if (!activity.tracking && activity.videoView.isPlaying()) {
            // Often enough that playback halts close to the stop point.
            sendEmptyMessageDelayed(1, 100 - position % 100);
        }
    }
}
