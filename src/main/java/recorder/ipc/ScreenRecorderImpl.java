/*
 * Pause and resume move the EncoderController between states 10 and 12, and keep timerHandler's
 * elapsed time in step. Start and release coordinate through stateCounter, locking it and waiting
 * while it holds 1 (start also waits while it holds 2). As a result a start and a release never
 * overlap, and only one start task is queued at a time. The waits end only when another thread
 * notifies stateCounter. Because the calls block, RecordUiHandler runs start and release on the
 * executor.
 */
package recorder.ipc;

import android.content.Context;
import android.os.Build;
import android.os.Message;

import screen.encode.EncoderController;

public final class ScreenRecorderImpl extends ScreenRecorder {
    /**
     * Every use here checks it for null first, so the controller steps do nothing until it is set.
     */
    public EncoderController stateMachine;

    public ScreenRecorderImpl(Context context) { super(context); }

    /**
     * Whether the encoders are currently paused.
     */
    @Override
    public final boolean isPaused() {
        // False when no controller has been created yet.
        return null != stateMachine && 12 == stateMachine.state.get();
    }

    /**
     * Freezes the elapsed time and pauses the running encoders.
     */
    @Override
    public final void pauseRecording() {
        // Accumulates the run time, e.g. elapsed 3000, startTime 10000, now 15000 gives 8000.
        long elapsed = timerHandler.elapsedOffset;
        timerHandler.elapsedOffset = System.currentTimeMillis() - timerHandler.startTime + elapsed;
        timerHandler.running = false;
        // Removes any queued what 12 messages from timerHandler, along with clearing running.
        timerHandler.removeMessages(12);
        // Only a running controller (10) moves to paused (12) with event 4; other states keep
        // their value.
        if (null != stateMachine && 10 == stateMachine.state.get()) {
            stateMachine.state.set(12);
            stateMachine.dispatchEvent(4);
        }
    }

    @Override
    public final void stopRecording() {
        // Stops and drops the projection only; stateCounter and the encoders are untouched, and a
        // second call does nothing.
        if (null != projection) {
            projection.stop();
            projection = null;
        }
    }

    @Override
    public final void resumeRecording() {
        // The base class runs first, then the controller state changes.
        super.resumeRecording();
        // Only a paused controller (12) returns to running (10) with event 5.
        if (null != stateMachine && 12 == stateMachine.state.get()) {
            stateMachine.state.set(10);
            stateMachine.dispatchEvent(5);
        }
    }

    @Override
    public final void onStartAction(int clientId, long delayMs) {
        super.onStartAction(clientId, delayMs);
        // State 3 ignores the call; states 1 and 2 are waited out, and only state 0 launches a
        // task.
        if (3 != stateCounter.get()) {
            synchronized (stateCounter) {
                while (1 == stateCounter.get() || 2 == stateCounter.get()) {
                    try {
                        // An interrupt is swallowed and the loop checks again, so it neither ends
                        // the wait nor leaves the thread's interrupt flag set.
                        stateCounter.wait();
                    } catch (InterruptedException ignored) {}
                }
                // For example, a caller that arrives in state 1 waits: if the state then becomes
                // 3, nothing happens; if it becomes 0, this caller starts a new task.
                if (stateCounter.get() == 0) {
                    // Moves to 1 before submitting, so a second caller waits instead of starting
                    // another task.
                    updateStateIf(-1, 1, false);
                    executor.execute(new StartRecordTask(ScreenRecorderImpl.this, clientId, delayMs));
                }
            }
        }
    }

    @Override
    public final void release() {
        super.release();
        // The state is read once without the lock to choose a path, and the branch below reads it
        // again under the lock.
        int state = stateCounter.get();
        // States 0 and 2 have nothing to tear down.
        if (0 == state || 2 == state) {
            return;
        } else if (inStartDelay) {
            // Still in the start delay, the start task stops itself.
            stopping = true;
        } else {
            // Waits out a start in state 1 so that teardown sees its outcome; if that start ends
            // in 0 or 2, nothing is torn down.
            synchronized (stateCounter) {
                while (1 == stateCounter.get()) {
                    try {
                        stateCounter.wait();
                    } catch (InterruptedException e) { }
                }
                // Teardown runs only in state 3, after any start in state 1 has finished.
                if (3 == stateCounter.get()) {
                    if (null != stateMachine) {
                        // The encoders are shut down and cleared before the timer stops and the
                        // output is finalized, and the what 2 message with outputPath is posted
                        // only after finalizeOutput.
                        stateMachine.shutdown();
                        stateMachine.clear();
                        stopTimer();
                        finalizeOutput();
                        Message message = Message.obtain();
                        message.obj = outputPath;
                        message.what = 2;
                        postMessage(message);
                        // The projection reference is dropped only on API 34 and up.
                        if (Build.VERSION.SDK_INT >= 34) {
                            projection = null;
                        }
                        // started is reset only when a controller existed, but the state moves to
                        // 0 in either case.
                        started = false;
                    }
                    updateStateIf(-1, 0, true);
                }
            }
        }
    }
}
