/*
 * Drives the notification's click handler activity with the notification's own content intent,
 * both as is and with a "notification_clicked_cmd" extra, and checks where each command lands.
 * setUp installs the fake device and binds the recording service before the test, so recorder
 * commands reach a live service. tearDown clears the two static singletons so the next test starts
 * from new instances. The single test covers, in order: opening the app, a command that opens a
 * tab, a command that asks for capture consent, and pause then resume against a stub encoder
 * state.
 */
package recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

import notification.NotificationHelper;
import org.ixrotor.android.kit.srs.ui.activities.MainActivity;
import org.ixrotor.android.kit.srs.ui.activities.NotificationClickEventHandleActivity;
import org.ixrotor.android.lib.srceenrecorder.activity.MediaProjectionCreatorActivity;
import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import recorder.ipc.ScreenRecorder;
import recorder.ipc.ScreenRecorderImpl;
import screen.encode.EncoderController;

/**
 * The notification's buttons: each opens the handler activity, whose command reaches the app or
 * the recorder.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        RecordingDevice.startDeviceAndService(app);
    }

    @After
    public void tearDown() {
        // Clearing both static singletons makes the next test build fresh instances instead of
        // reusing this test's bound ones.
        ScreenRecordManager.mInstance = null;
        ScreenRecorder.instance = null;
    }

    /**
     * Builds and creates the handler activity with the given intent and asserts it is already
     * finishing, so each command is handled entirely within onCreate.
     */
    private Activity click(Intent intent) {
        Activity handler = Robolectric.buildActivity(NotificationClickEventHandleActivity.class, intent).create().get();
        assertTrue(handler.isFinishing());
        return handler;
    }

    /**
     * Copies the intent saved inside the built notification's content PendingIntent, so the
     * command extra goes to the same component the real notification opens.
     */
    private static Intent command(int cmd) {
        Intent intent = new Intent(shadowOf(NotificationHelper.from(RuntimeEnvironment.getApplication())
                .buildNotification().contentIntent).getSavedIntent());
        return intent.putExtra("notification_clicked_cmd", cmd);
    }

    @Test
    public void commandsOpenTheAppOrDriveTheRecorder() {
        // Without a command extra, a click on the notification body opens MainActivity.
        Intent body = shadowOf(NotificationHelper.from(app).buildNotification().contentIntent).getSavedIntent();
        Intent opened = shadowOf(click(body)).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Command 3 opens an activity whose intent carries findex 1.
        assertEquals(1, shadowOf(click(command(3))).getNextStartedActivity().getIntExtra("findex", -1));

        // Command 2 leads to the consent activity being started asynchronously, so await keeps
        // idling the main looper until an activity start is recorded.
        click(command(2));
        RecordingDevice.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MediaProjectionCreatorActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A stub EncoderController with an empty stage list and state 10 lets pause and resume run
        // without a real encoder.
        ScreenRecorderImpl recorder = (ScreenRecorderImpl) ScreenRecorder.instance;
        recorder.stateMachine = new EncoderController();
        recorder.stateMachine.stages = new LinkedList<>();
        recorder.stateMachine.state = new AtomicInteger(10);
        // The first command 4 pauses; idling the main looper delivers the posted change to the
        // manager.
        click(command(4));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenRecordManager.getInstance(app).isPaused());
        // The second command 4 resumes, and the stub controller's state is still 10 afterwards.
        click(command(4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, recorder.stateMachine.state.get());
    }
}
