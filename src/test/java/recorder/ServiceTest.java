/*
 * Drives a service created by Robolectric directly: messages go straight into its UI handler,
 * through updateUi or through dispatchMessage, and each test reads back the service's views,
 * window list, content resolver, pending queues or recorder state. Each test gets a newly created
 * service. The teardown nulls the static ScreenRecorder and ScreenRecordManager instances so no
 * test sees a recorder or manager kept from an earlier one. The switch codes checked here are the
 * ones the IPC test finds for the proxy's pause, resume and stop calls.
 */
package recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.lib.srceenrecorder.activity.MediaProjectionCreatorActivity;
import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordManager;
import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import device.FloatViewState;
import recorder.ipc.RecordConfig;
import recorder.ipc.ScreenMessage;
import recorder.ipc.ScreenRecorder;

/**
 * The service side: the floating controller and its switches, the export of a finished file,
 * and the consent screen's refusal and reuse paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private ScreenRecordService service;

    @Before
    public void setUp() {
        service = Robolectric.buildService(ScreenRecordService.class).create().get();
    }

    @After
    public void tearDown() {
        ScreenRecorder.instance = null;
        ScreenRecordManager.mInstance = null;
    }

    /**
     * Calls handleMessage synchronously instead of posting, so the effect can be asserted on the
     * next line without idling the looper; Message.obtain binds the message to the handler.
     */
    private void handle(int what, int arg1, int arg2, Object obj) {
        service.uiHandler.handleMessage(Message.obtain(service.uiHandler, what, arg1, arg2, obj));
    }

    /**
     * Feeds a pooled ScreenMessage through updateUi, the path by which recorder state reaches the
     * float view.
     */
    private void show(int what, int arg1) {
        ScreenMessage message = ScreenMessage.obtain();
        message.what = what;
        message.arg1 = arg1;
        service.updateUi(message);
    }

    @Test
    public void floatViewFollowsTheRecordingAndItsSwitchesSendCommands() {
        // Code 3, which the showFloatView proxy call also queues, carries the layout id in arg2;
        // it adds the root view to the window manager and clears the disabled flag, while the
        // content stays GONE until a recording state is shown.
        handle(3, 1, R.layout.view_recorder_float_controller, null);
        assertFalse(FloatViewState.getInstance(service).floatViewDisabled);
        WindowManager windows = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(service.floatRootView));
        assertEquals(View.GONE, service.floatContentView.getVisibility());

        // State 1 checks the record switch and makes the content visible.
        show(1, 0);
        assertTrue(service.recordCheckBox.isChecked());
        assertEquals(View.VISIBLE, service.floatContentView.getVisibility());
        // arg1 is in milliseconds: 65000 ms is 65 s, which shows as one minute and five seconds,
        // "01:05".
        show(7, 65000);
        assertEquals("01:05", service.timerText.getText().toString());
        // Drops everything queued so far, so the hasMessages check below sees only what showing
        // the pause state posts.
        service.uiHandler.removeCallbacksAndMessages(null);
        show(9, 0);
        assertTrue(service.pauseCheckBox.isChecked());
        assertFalse("a shown state sends no command", service.uiHandler.hasMessages(2));

        // Toggling a switch by hand posts a command code: unchecking pause posts 9, checking it
        // posts 2, and unchecking record posts 8, the same codes the resume, pause and stop proxy
        // calls queue.
        service.pauseCheckBox.setChecked(false);
        assertTrue(service.uiHandler.hasMessages(9));
        service.pauseCheckBox.setChecked(true);
        assertTrue(service.uiHandler.hasMessages(2));
        service.recordCheckBox.setChecked(false);
        assertTrue(service.uiHandler.hasMessages(8));

        // Code 5, the dismiss code, removes the root view from the window manager, nulls the field
        // and records the float view as disabled.
        handle(5, 0, 0, 1);
        assertNull(service.floatRootView);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().isEmpty());
        assertTrue(FloatViewState.getInstance(service).floatViewDisabled);
        // Showing a state after the float view is gone must not throw.
        show(3, 0);
    }

    @Test
    public void finishedFileIsExportedToTheGalleryAndTheVideoListOpens() throws Exception {
        File file = new File(service.getCacheDir(), "rec.mp4");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ByteArrayOutputStream exported = new ByteArrayOutputStream();
        // The export is expected to write to the row with id 1 under the external video URI;
        // registering a stream there captures the copied bytes.
        shadowOf(service.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1), exported);
        service.recordConfig = new RecordConfig();
        service.recordConfig.saveToAlbum = true;
        // FLAG_ACTIVITY_NEW_TASK is required because a service, not an activity, starts this
        // intent.
        service.recordConfig.intent = new Intent("open.videos").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ScreenMessage stopped = ScreenMessage.obtain();
        stopped.what = 3;
        stopped.obj = file.getPath();
        // Message 3 with a file path, sent to client 1 while saveToAlbum is set, copies the file's
        // bytes into the gallery and then starts the configured intent.
        service.dispatchMessage(1, stopped);
        assertArrayEquals(new byte[]{1, 2, 3}, exported.toByteArray());
        assertEquals("open.videos", shadowOf(service).getNextStartedActivity().getAction());
    }

    @Test
    public void refusedConsentResetsTheRecorderAndReportsTheError() {
        ScreenRecorder recorder = ScreenRecorder.getInstance(service);
        // Sets the recorder state the consent screen runs under; after the refusal the counter
        // reads 0.
        recorder.updateStateIf(-1, 1, false);
        ActivityController<MediaProjectionCreatorActivity> controller =
                Robolectric.buildActivity(MediaProjectionCreatorActivity.class, new Intent().putExtra("cid", 4)).create();
        // The activity asks for consent during create; answering that request with RESULT_CANCELED
        // and no data takes the refusal path.
        Intent prompt = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        shadowOf(controller.get()).receiveResult(prompt, Activity.RESULT_CANCELED, null);
        assertEquals(0, recorder.stateCounter.get());
        assertEquals("user deny to record screen", recorder.errorInfo);
        // The error goes out as message 3 with the error text as obj; with no client registered,
        // it waits in pending queue 0.
        assertTrue(service.pendingQueues.get(0).stream().anyMatch(m -> m.what == 3 && recorder.errorInfo.equals(m.obj)));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void storedProjectionIsReusedWithoutAskingAgain() {
        ScreenRecorder recorder = ScreenRecorder.getInstance(service);
        MediaProjectionManager manager = RuntimeEnvironment.getApplication().getSystemService(MediaProjectionManager.class);
        // A projection granted earlier is stored before the screen opens; with it and stopping
        // set, create starts recording, asks for nothing and finishes.
        recorder.projection = manager.getMediaProjection(Activity.RESULT_OK, RecordingDevice.grantedProjection());
        recorder.stopping = true;
        recorder.updateStateIf(-1, 1, false);
        MediaProjectionCreatorActivity activity = Robolectric.buildActivity(MediaProjectionCreatorActivity.class).create().get();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(activity.isFinishing());
        assertTrue(recorder.started);
    }

    @Test
    public void theManagerBindsAgainAfterItStopsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the manager's bind a service to reach: the application and this service are handed
        // to answerBinds.
        RecordingDevice.answerBinds(app, service);
        ScreenRecordManager manager = ScreenRecordManager.getInstance(app);
        manager.start(null);
        // The connection arrives on the main looper, so it is idled before the server field is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(manager.mScreenRecordServer);
        // stop clears the server reference, so the second start has to bind anew.
        manager.stop();
        assertNull(manager.mScreenRecordServer);
        manager.start(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(manager.mScreenRecordServer);
    }
}
