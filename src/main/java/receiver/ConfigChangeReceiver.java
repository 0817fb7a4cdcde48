/*
 * The owner is always cast to ScreenRecorder, whatever kind holds. On each broadcast the receiver
 * reads the current rotation from the default display. It then synchronizes on the liveEncoders
 * list and passes that rotation, with the recorder's orientation, to every encoder in it. The
 * intent's contents are never read.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import recorder.ipc.ScreenRecorder;
import screen.encode.EncoderThread;

/**
 * Receiver of kind 5: on a configuration change it hands the display rotation and the wanted
 * orientation to each live encoder of the recorder.
 */
public final class ConfigChangeReceiver extends BroadcastReceiver {
    public final Object owner;
    public final int kind;

    public ConfigChangeReceiver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ScreenRecorder recorder = (ScreenRecorder) owner;
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        synchronized (recorder.liveEncoders) {
            for (Object encoder : recorder.liveEncoders) {
                ((EncoderThread) encoder).onRotationChanged(rotation, recorder.orientation);
            }
        }
    }
}
