package listeners;

import event.EventCenter;
import event.EventMessage;

import org.ixrotor.android.kit.srs.ui.fragments.edit.AEditFragment;

/**
 * Takes the points picked on an edit page's seek bar: the start goes to the page's startTime and
 * out as message 4113, the end to its endTime and out as 4129, both as a Long in milliseconds.
 */
public final class SeekChangeListener {

    public final AEditFragment fragment;

    public SeekChangeListener(AEditFragment fragment) {
        this.fragment = fragment;
    }

    public void onStartChanged(long timeMs) {
        fragment.startTime = timeMs;
        post(4113, timeMs);
    }

    public void onEndChanged(long timeMs) {
        fragment.endTime = timeMs;
        post(4129, timeMs);
    }

    private static void post(int what, long timeMs) {
        EventMessage message = EventMessage.obtain();
        message.tag = "message";
        message.what = what;
        message.args = new Object[]{timeMs};
        EventCenter.getInstance().post(message);
    }
}
