/*
 * Runs the recording clock. Each what-12 message that arrives while running is set reports the
 * elapsed milliseconds to the recorder as a what-3 message, then schedules the next tick one
 * second later.
 */
package recorder.ipc;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

// Posts the elapsed recording time to the recorder once per second.
public final class TickHandler extends Handler {

    public volatile boolean running;
    public volatile long nextTickTime;
    public volatile long startTime;
    public volatile long elapsedOffset;
    public final ScreenRecorder recorder;

    public TickHandler(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void handleMessage(Message msg) {

        if (msg.what != 12 || !running) {
            return;
        }

        // Report elapsed recording time
        Message message = Message.obtain();
        message.what = 3;
        // Elapsed time is the wall time since startTime plus elapsedOffset, cast to int, which
        // overflows after 2,147,483,647 ms, about 24.8 days.
        message.arg1 = (int) (System.currentTimeMillis() - startTime + elapsedOffset);
        message.arg2 = 0;
        recorder.postMessage(message);
        // Schedule next state tick
        if (running) {
            Message stateMessage = Message.obtain();
            stateMessage.what = 12;
            nextTickTime = SystemClock.uptimeMillis() + 1000L;
            sendMessageAtTime(stateMessage, nextTickTime);
        }
    }
}
