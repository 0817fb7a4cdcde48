/*
 * Checks the recording service's foreground notification from start to stop. A notification built
 * by NotificationHelper is handed to onStartCommand in the "p_notification" extra. The service
 * keeps it but only goes foreground, under id 579023, after recorder message 5 arrives. Later
 * ScreenMessage codes fed to updateUi rewrite the notification's RemoteViews, which the helpers
 * inflate into real views to read text and visibility. The paused title blink runs on main looper
 * delays, so the test moves the looper clock to see each step.
 */
package recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import notification.NotificationHelper;
import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import recorder.ipc.ScreenMessage;
import recorder.ipc.ScreenRecorder;

/**
 * The foreground notification: posted once consent is given, its buttons carry their commands,
 * and its views follow the recording, with the title blinking while paused.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @After
    public void tearDown() {
        // Clears the static recorder so a later test does not get the instance this service
        // created.
        ScreenRecorder.instance = null;
    }

    /**
     * Inflates the notification's RemoteViews into a throwaway FrameLayout parent. Each call
     * builds fresh views, so every read reflects the notification as it stands at that moment.
     */
    private static View applied(Notification notification) {
        Context context = RuntimeEnvironment.getApplication();
        return notification.contentView.apply(context, new FrameLayout(context));
    }

    private static String text(Notification notification, int id) {
        return ((TextView) applied(notification).findViewById(id)).getText().toString();
    }

    private static int visibility(Notification notification, int id) {
        return applied(notification).findViewById(id).getVisibility();
    }

    /**
     * Fills a pooled ScreenMessage with a code and an argument and hands it straight to updateUi,
     * without going through the recorder's messaging.
     */
    private static void show(ScreenRecordService service, int what, int arg1) {
        ScreenMessage message = ScreenMessage.obtain();
        message.what = what;
        message.arg1 = arg1;
        service.updateUi(message);
    }

    @Test
    public void notificationGoesForegroundAfterConsentAndFollowsTheRecording() {
        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class).create().get();
        Notification notification = NotificationHelper.from(service).buildNotification();
        Intent start = new Intent().putExtra("p_notification", notification).putExtra("p_cid", 3);
        // Start id 1 with no flags.
        service.onStartCommand(start, 0, 1);
        // From Android 14 the service waits for the capture consent (recorder message 5).
        assertNotNull(service.notification);
        // Zero means no startForeground call has been recorded yet.
        assertEquals(0, shadowOf(service).getLastForegroundNotificationId());
        Message granted = Message.obtain();
        granted.what = 5;
        ScreenRecorder.getInstance(service).postMessage(granted);
        // Once message 5 is posted through the recorder, the service is in the foreground under
        // 579023, and the notification manager holds a notification with that id.
        assertEquals(579023, shadowOf(service).getLastForegroundNotificationId());
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(manager).getNotification(579023);
        assertNotNull(posted);

        // Message 1 shows the pause row and switches the main button to its finish label.
        show(service, 1, 0);
        assertEquals(View.VISIBLE, visibility(service.notification, R.id.id_recorder_notification_pause_layout));
        assertEquals(service.getString(R.string.notification_finish_record),
                text(service.notification, R.id.id_recorder_notification_start_or_stop_tv));
        // Message 7 carries elapsed milliseconds in arg1: 5000 ms is shown as minutes and seconds,
        // 00:05.
        show(service, 7, 5000);
        assertEquals("00:05", text(service.notification, R.id.id_recorder_notification_title_tv));
        // Message 9 switches the pause button to its resume label.
        show(service, 9, 0);
        assertEquals(service.getString(R.string.notification_resume),
                text(service.notification, R.id.id_recorder_notification_pause_tv));
        // Advancing the main looper by 500 ms runs the first blink step, which hides the title
        // while keeping its space.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, visibility(service.notification, R.id.id_recorder_notification_title_tv));
        // After message 10 and a full idle the title is visible again, so no later blink step
        // hides it.
        show(service, 10, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(service.notification, R.id.id_recorder_notification_title_tv));
        // Message 3 removes the pause row and resets the title to 00:00.
        show(service, 3, 0);
        assertEquals(View.GONE, visibility(service.notification, R.id.id_recorder_notification_pause_layout));
        assertEquals("00:00", text(service.notification, R.id.id_recorder_notification_title_tv));
    }
}
