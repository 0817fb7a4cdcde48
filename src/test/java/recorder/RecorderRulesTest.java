/*
 * Exercises ScreenRecorder and its encoder threads directly, without the service, on a 360 by 640
 * dp screen at xxhdpi. prepared builds a recorder whose new RecordConfig writes a file named clip
 * into the cache dir, then runs prepareConfig. That call fills in the video size, orientation,
 * dpi, bit rate and a .tmp output path. The other tests work on the recorder's fields and threads:
 * the guarded state counter, output renaming, the timer across a pause, encoder timestamps and the
 * configuration change receiver.
 */
package recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import recorder.ipc.RecordConfig;
import recorder.ipc.ScreenRecorder;
import recorder.ipc.ScreenRecorderImpl;
import recorder.ipc.VideoQuality;
import screen.encode.EncoderController;
import screen.encode.EncoderThread;

/**
 * The rules the recorder rests on: sizes and orientation of prepareConfig, the state counter and
 * the output name, and timestamps that never go back across a pause.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RecorderRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ScreenRecorder.instance = null;
    }

    /**
     * Each call makes a new recorder, so the cases below share no state. outputDir is the cache
     * dir, so finalizeOutput works on real files.
     */
    private ScreenRecorder prepared(VideoQuality quality, int orientation) {
        ScreenRecorder recorder = new ScreenRecorderImpl(app);
        recorder.config = new RecordConfig();
        recorder.config.quality = quality;
        recorder.config.orientation = orientation;
        recorder.config.outputDir = app.getCacheDir().getPath();
        recorder.config.fileName = "clip";
        recorder.prepareConfig();
        return recorder;
    }

    @Test
    public void prepareConfigSizesFollowQualityAndOrientation() {
        // HIGH with orientation 1 gives 720 by 1280; orientation 2 swaps this to 1280 by 720.
        ScreenRecorder portrait = prepared(VideoQuality.HIGH, 1);
        assertEquals(720, portrait.videoWidth);
        assertEquals(1280, portrait.videoHeight);
        assertEquals(1, portrait.orientation);
        ScreenRecorder landscape = prepared(VideoQuality.HIGH, 2);
        assertEquals(1280, landscape.videoWidth);
        assertEquals(720, landscape.videoHeight);
        assertEquals(2, landscape.orientation);
        // Neither orientation: the preset turns to match the screen, which is portrait here.
        ScreenRecorder screen = prepared(VideoQuality.STANDARD, 0);
        assertEquals(480, screen.videoWidth);
        assertEquals(800, screen.videoHeight);
        // DEPEND_SCREEN_SIZE follows the display itself: 360 by 640 dp at xxhdpi's factor of 3
        // gives 1080 by 1920 pixels, and xxhdpi is 480 dpi.
        ScreenRecorder bySize = prepared(VideoQuality.DEPEND_SCREEN_SIZE, 0);
        assertEquals(1080, bySize.videoWidth);
        assertEquals(1920, bySize.videoHeight);
        assertEquals(480, bySize.dpi);
        assertEquals(4000000, bySize.bitRate);
        // Until finalizeOutput runs, the output path is outputDir joined with fileName plus
        // .mp4.tmp.
        assertEquals(new File(app.getCacheDir(), "clip.mp4.tmp").getPath(), bySize.outputPath);
    }

    @Test
    public void finalizeOutputDropsTheTmpSuffixOnce() throws Exception {
        ScreenRecorder recorder = prepared(VideoQuality.HIGH, 1);
        // An empty file is created at the .tmp path. The second finalizeOutput must neither strip
        // another suffix nor fail now that the .tmp file is gone.
        assertTrue(new File(recorder.outputPath).createNewFile());
        recorder.finalizeOutput();
        recorder.finalizeOutput();
        assertEquals(new File(app.getCacheDir(), "clip.mp4").getPath(), recorder.outputPath);
        assertTrue(new File(recorder.outputPath).exists());
        assertFalse(new File(recorder.outputPath + ".tmp").exists());
    }

    @Test
    public void stateChangesOnlyFromTheExpectedStateAndReleaseWaitsOutAStart() throws Exception {
        ScreenRecorderImpl recorder = new ScreenRecorderImpl(app);
        // Expected state 1 does not match the current counter, so it stays 0.
        recorder.updateStateIf(1, 3, false);
        assertEquals(0, recorder.stateCounter.get());
        // With -1 as the expected value, the counter moves to 1.
        recorder.updateStateIf(-1, 1, false);
        recorder.stateMachine = new EncoderController();
        recorder.stateMachine.stages = new java.util.LinkedList<>();
        recorder.stateMachine.state = new AtomicInteger(10);
        List<Integer> order = new ArrayList<>();
        // release runs on its own thread and must block while the state is 1, so the thread is
        // still alive after 100 ms.
        Thread stopper = new Thread(() -> {
            recorder.release();
            order.add(recorder.stateCounter.get());
        });
        stopper.start();
        Thread.sleep(100);
        assertTrue(stopper.isAlive());
        // -1 is recorded before the main thread moves the state from 1 to 3 with true. Only then
        // can release go on, so the list order -1, 0 shows that release waited and then left the
        // counter at 0.
        order.add(-1);
        recorder.updateStateIf(1, 3, true);
        stopper.join(5000);
        assertEquals(List.of(-1, 0), order);
        // After release, the stub controller's state reads 11.
        assertEquals(11, recorder.stateMachine.state.get());
    }

    @Test
    public void pauseFreezesTheTimerAndResumeContinuesIt() {
        ScreenRecorderImpl recorder = new ScreenRecorderImpl(app);
        recorder.startTimer();
        // Backdating startTime by 3000 ms makes the timer read just over 3 s at the pause. The
        // frozen offset must lie between 3000 and 3999 ms, and resume must leave it unchanged.
        recorder.timerHandler.startTime -= 3000;
        recorder.pauseRecording();
        assertFalse(recorder.timerHandler.running);
        long frozen = recorder.timerHandler.elapsedOffset;
        assertTrue(frozen >= 3000 && frozen < 4000);
        recorder.resumeRecording();
        assertTrue(recorder.timerHandler.running);
        assertEquals(frozen, recorder.timerHandler.elapsedOffset);
    }

    @Test
    public void timestampsStayMonotonicAcrossAPause() throws Exception {
        // A bare encoder thread with no codec, which is enough to read its presentation clock.
        EncoderThread track = new EncoderThread() {
            @Override
            public void configureCodec() {
            }

            @Override
            public int getTrackType() {
                return 1;
            }
        };
        // onResume starts the clock, so after 20 ms currentPtsUs is at least 20000 microseconds.
        track.onResume();
        Thread.sleep(20);
        track.lastPtsUs = track.currentPtsUs();
        assertTrue(track.lastPtsUs >= 20000);
        // After a pause the clock restarts near zero and is pulled up to the last timestamp.
        track.onResume();
        long resumed = track.currentPtsUs();
        // The first reading after the second onResume equals lastPtsUs exactly. Five ms later it
        // has moved forward, by less than a second, so the gap between the two resumes is not
        // counted.
        assertEquals(track.lastPtsUs, resumed);
        Thread.sleep(5);
        assertTrue(track.currentPtsUs() > resumed);
        assertTrue(track.currentPtsUs() - resumed < 1000000);
    }

    @Test
    public void configurationChangeTurnsEachLiveEncoder() {
        ScreenRecorder recorder = new ScreenRecorderImpl(app);
        // Orientation 2 is the value the receiver is expected to pass on to each encoder.
        recorder.orientation = 2;
        int[] turned = new int[2];
        recorder.liveEncoders.add(new EncoderThread() {
            @Override
            public void onRotationChanged(int rotation, int orientation) {
                turned[0] = rotation;
                turned[1] = orientation;
            }

            @Override
            public void configureCodec() {
            }

            @Override
            public int getTrackType() {
                return 2;
            }
        });
        // After onStartAction(1, 0) and a move to state 3, the broadcast reaches each live encoder
        // with the recorder's orientation.
        recorder.onStartAction(1, 0);
        recorder.updateStateIf(-1, 3, false);
        // Setting the slot to -1 first makes the assertion prove that the callback really ran.
        turned[1] = -1;
        app.sendBroadcast(new android.content.Intent("android.intent.action.CONFIGURATION_CHANGED"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, turned[1]);
        // release unregisters the configuration receiver and clears its flag.
        recorder.release();
        assertFalse(recorder.receiverRegistered);
    }
}
