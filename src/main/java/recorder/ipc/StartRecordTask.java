/*
 * Runs one start of a screen capture on the calling worker thread. When recorder.started is false,
 * it only launches MediaProjectionCreatorActivity with the delay and client id, then returns.
 * Otherwise it builds or clears the recorder's EncoderController and wires a FrameSink to a
 * ScreenEncoder and, optionally, an AudioStage. It registers them with the controller, posts the
 * output path and sleeps out the start delay. Then it either tears down, if a stop arrived, or
 * moves the controller from created through prepared to running, starts the timer and enters
 * Looper.loop.
 */
package recorder.ipc;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.ixrotor.android.lib.srceenrecorder.activity.MediaProjectionCreatorActivity;
import screen.encode.AudioStage;
import screen.encode.EncoderController;
import screen.encode.FrameSink;
import screen.encode.ScreenEncoder;
import util.FileUtils;

/**
 * Starts one capture on a worker thread: builds the sink, optional audio stage and video
 * encoder, waits out the start delay, then drives the controller to running.
 */
public final class StartRecordTask implements Runnable {
    public final ScreenRecorderImpl recorder;
    public final int clientId;
    public final long delayMillis;

    public StartRecordTask(ScreenRecorderImpl recorder, int clientId, long delayMillis) {
        this.recorder = recorder;
        this.clientId = clientId;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void run() {
        ScreenRecorderImpl recorder = this.recorder;
        if (!recorder.started) {
            // Hand over to the projection creator activity.
            Context context = recorder.context;
            Intent intent = new Intent(context, MediaProjectionCreatorActivity.class);
            intent.putExtra("exe_next_auto", true);
            intent.putExtra("delay-time", delayMillis);
            intent.putExtra("cid", clientId);
            // Needed when starting an activity from a context that is not an activity, such as a
            // service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // Looper.loop at the end needs a looper on this thread; prepare is skipped when one
        // exists, since preparing twice throws.
        if (Looper.myLooper() == null) Looper.prepare();
        // Reset before setup so a stop flag left from an earlier run does not cancel this one.
        recorder.stopping = false;
        recorder.inStartDelay = false;
        recorder.prepareConfig();
        FileUtils.trace();
        FileUtils.trace();
        EncoderController controller = recorder.stateMachine;
        // The controller is reused across runs: a new one starts in state 11, and an existing one
        // has its stages cleared.
        if (null == controller) {
            controller = new EncoderController();
            controller.stages = new LinkedList<>();
            controller.state = new AtomicInteger();
            controller.state.set(11);
            recorder.stateMachine = controller;
        } else {
            controller.clear();
        }
        FrameSink sink = new FrameSink();
        sink.outputPath = recorder.outputPath;
        sink.queue = new LinkedBlockingQueue<>();
        ScreenEncoder video = new ScreenEncoder(
                recorder.context, recorder.projection,
                recorder.videoWidth, recorder.videoHeight,
                recorder.dpi, recorder.orientation
        );
        sink.videoStage = video;
        video.sink = sink;
        // liveEncoders is shared with other threads, so additions hold its lock.
        synchronized (recorder.liveEncoders) {
            recorder.liveEncoders.add(video);
        }
        int audioSource = recorder.audioSource;
        AudioStage audio = null;
        // An audio source of 1 builds no audio stage, so the file is video only.
        if (1 != audioSource) {
            AudioManager audioManager = (AudioManager) recorder.context.getSystemService(Context.AUDIO_SERVICE);
            boolean headsetConnected;
            // getDevices needs API 23, so older systems can report only a wired headset.
            if (Build.VERSION.SDK_INT >= 23) {
                headsetConnected = false;
                for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                    int type = info.getType();
                    if (AudioDeviceInfo.TYPE_WIRED_HEADPHONES == type
                            || AudioDeviceInfo.TYPE_WIRED_HEADSET == type
                            || AudioDeviceInfo.TYPE_BLUETOOTH_A2DP == type
                            || AudioDeviceInfo.TYPE_BLUETOOTH_SCO == type) {
                        headsetConnected = true;
                        break;
                    }
                }
            } else {
                headsetConnected = audioManager.isWiredHeadsetOn();
            }
            audio = new AudioStage();
            audio.audioSource = audioSource;
            audio.headsetConnected = headsetConnected;
            audio.projection = recorder.projection;
            if ((Object) audio instanceof ScreenEncoder) {
                sink.videoStage = audio;
            } else {
                sink.audioStage = audio;
            }
            audio.sink = sink;
        }
        // Added in this order: the sink, the audio stage when there is one, then the video
        // encoder.
        recorder.stateMachine.add(sink);
        if (null != audio) recorder.stateMachine.add(audio);
        recorder.stateMachine.add(video);
        // Posted with the output path before any delay, so it always precedes the start message
        // with what 1.
        Message prepared = Message.obtain();
        prepared.obj = recorder.outputPath;
        prepared.what = 4;
        recorder.postMessage(prepared);
        // While inStartDelay is true, release() only sets stopping and leaves teardown to this task;
        // an interrupt ends the delay early.
        if (delayMillis > 0L) {
            recorder.inStartDelay = true;
            try {
                // For example, a delay of 3000 sleeps three seconds unless interrupted; the
                // interrupt is swallowed and just ends the wait.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) { }
            recorder.inStartDelay = false;
        }
        // A stop that arrived during setup or the delay clears the stages and sets state 0 instead
        // of starting.
        if (recorder.stopping) {
            recorder.stateMachine.clear();
            recorder.updateStateIf(-1, 0, true);
        } else {
            // 11: created, 13: prepared, 10: running
            EncoderController starting = recorder.stateMachine;
            // Each step checks its expected state. From 11 the controller goes to 13 and then to
            // 10, and one already at 13 skips straight to running.
            if (11 == starting.state.get()) {
                starting.state.set(13);
                starting.dispatchEvent(1);
            } else {
                FileUtils.trace();
            }
            EncoderController running = recorder.stateMachine;
            if (13 == running.state.get()) {
                // Records how many stages exist at start, 2 without audio or 3 with it.
                running.stageCount = running.stages.size();
                running.state.set(10);
                running.dispatchEvent(2);
            }
            Message startMessage = Message.obtain();
            startMessage.obj = recorder.outputPath;
            startMessage.what = 1;
            recorder.postMessage(startMessage);
            recorder.startTimer();
            // Passes 3, the same value RecordServerStub.isRecording compares the state counter
            // against.
            recorder.updateStateIf(-1, 3, true);
            // Blocks here, running this thread's message queue, until its looper quits.
            Looper.loop();
        }
    }
}
