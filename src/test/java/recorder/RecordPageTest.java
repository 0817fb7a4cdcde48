/*
 * Runs the main screen's record tab against the fake device from RecordingDevice, whose codec
 * shadow gives encoders an input surface. Before each test, setUp starts the service, answers the
 * manager's binds and stores is_first_launch as false in default MMKV. Each test builds
 * MainActivity, finds the record fragment through the nested fragment managers and drives it by
 * clicks. The first test goes through consent, ticking, pause, resume and stop, down to the saved
 * file. The second builds the page while a recording is already running. The third sets options,
 * then rebuilds the manager and reads them back from storage.
 */
package recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.kit.srs.ui.activities.MainActivity;
import org.ixrotor.android.kit.srs.ui.dialog.SelectItem;
import org.ixrotor.android.kit.srs.ui.fragments.ScreenRecorderFragment_v2;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import listeners.PermissionCallback;
import recorder.ipc.RecordConfig;
import recorder.ipc.ScreenRecorder;
import recorder.ipc.VideoQuality;
import util.FileUtils;

/**
 * The record tab of the main screen: a recording run from its record box, and its options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingDevice.SurfaceInputCodec.class)
public class RecordPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ScreenRecordService service;

    @Before
    public void setUp() {
        service = RecordingDevice.startDeviceAndService(app);
        // Written before openRecordTab builds MainActivity, so the activity starts with the flag
        // already false.
        MMKV.defaultMMKV().encode("is_first_launch", false);
    }

    @After
    public void tearDown() {
        ScreenRecordManager.mInstance = null;
        ScreenRecorder.instance = null;
    }

    /**
     * Searches the fragment tree depth first: each fragment is checked, then its child manager is
     * searched. The first match is returned, or null when no such fragment is attached anywhere.
     */
    private static ScreenRecorderFragment_v2 find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ScreenRecorderFragment_v2) {
                return (ScreenRecorderFragment_v2) fragment;
            }
            ScreenRecorderFragment_v2 page = find(fragment.getChildFragmentManager());
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    private ScreenRecorderFragment_v2 openRecordTab() {
        // setup drives the activity through create, start and resume; the idle afterwards lets
        // pending fragment transactions commit before the search.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenRecorderFragment_v2 page = find(activity.getSupportFragmentManager());
        assertNotNull(page);
        return page;
    }

    /**
     * Opens an option's dialog by clicking its row layout. The dialog's list is then measured and
     * laid out at 1000 by 1000, so its rows exist as children before the one at the given position
     * is clicked. Without that layout, getChildAt would find no rows.
     */
    private static void pick(ScreenRecorderFragment_v2 page, int layoutId, int row) {
        page.getView().findViewById(layoutId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.settingsDialog.recyclerView.measure(0, 0);
        page.settingsDialog.recyclerView.layout(0, 0, 1000, 1000);
        page.settingsDialog.recyclerView.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordBoxRecordsTicksPausesAndStops() {
        ScreenRecorderFragment_v2 page = openRecordTab();
        // Before recording, the notice text shows the page's idle message.
        assertEquals("致力打造免费、简单、好用的录屏软件", page.notifyTv.getText().toString());
        // Checking the record box starts the consent flow; await polls until the app has recorded
        // an activity start.
        page.recordCheckBox.performClick();
        RecordingDevice.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent consent = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaProjectionCreatorActivity.class.getName(), consent.getComponent().getClassName());
        // The consent activity is run by hand: its pending request for a result is answered with
        // RESULT_OK and the projection token from grantedProjection.
        Activity prompt = Robolectric.buildActivity(MediaProjectionCreatorActivity.class, consent).create().get();
        shadowOf(prompt).receiveResult(shadowOf(prompt).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, RecordingDevice.grantedProjection());
        // Waits until the controller row is shown, then checks that the service went foreground.
        RecordingDevice.await(() -> page.controllerLayout.getVisibility() == View.VISIBLE);
        assertTrue(service.isForeground);

        // One real second passes while the encoder and microphone threads run. The main looper
        // clock is then moved by one second, so the timer shows 00:01.
        RecordingDevice.sleep(1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:01", page.recordCheckBox.getText().toString());

        // Each click on the pause button flips its label, and one main looper idle delivers the
        // change.
        page.pauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.home_record_resume), page.pauseButton.getText().toString());
        page.pauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.home_record_pause), page.pauseButton.getText().toString());

        // After stop, await waits until the box is unchecked; the page then shows START and its
        // notice again.
        page.getView().findViewById(R.id.id_activity_main_stop_btn).performClick();
        RecordingDevice.await(() -> !page.recordCheckBox.isChecked());
        assertEquals("START", page.recordCheckBox.getText().toString());
        assertEquals(View.VISIBLE, page.notifyTv.getVisibility());
        // Exactly one non-empty file ends up in FileUtils' storage dir for 2 and ScreenRecorder,
        // and the latest toast ends with that file's path.
        File[] saved = FileUtils.getStorageDir(app, 2, "ScreenRecorder").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith(saved[0].getAbsolutePath()));
    }

    @Test
    public void pageRebuiltMidRecordingShowsItsControls() {
        // Puts the recorder in state 3 and starts the manager with no projection before the page
        // exists, so the page must pick up the running state when it is built.
        ScreenRecorder.getInstance(service).updateStateIf(-1, 3, false);
        ScreenRecordManager.getInstance(app).start(null);
        shadowOf(Looper.getMainLooper()).idle();
        ScreenRecorderFragment_v2 page = openRecordTab();
        assertTrue(page.recordCheckBox.isChecked());
        assertEquals(View.VISIBLE, page.controllerLayout.getVisibility());
        assertEquals(View.INVISIBLE, page.notifyTv.getVisibility());
    }

    @Test
    public void optionsAreStoredUsedAndKeptAcrossARestart() {
        ScreenRecorderFragment_v2 page = openRecordTab();
        // config is the manager's own RecordConfig, so each pick made in a dialog shows up in it
        // at once.
        RecordConfig config = ScreenRecordManager.getInstance(app).getRecordConfig();
        // A fresh install shows a label in each option row.
        assertEquals(app.getString(R.string.home_video_xhdpi), page.qualityTv.getText().toString());
        assertEquals(app.getString(R.string.home_record_audio_mode_mic), page.audioValueTv.getText().toString());
        assertEquals(app.getString(R.string.home_record_orientation_auto), page.orientationValueTv.getText().toString());
        // Row 2 of the quality dialog sets XHIGH, and row 1 of the orientation dialog sets
        // orientation 2.
        pick(page, R.id.id_fragment_screen_recorder_setting_video_quality_layout, 2);
        assertEquals(VideoQuality.XHIGH, config.quality);
        pick(page, R.id.id_fragment_screen_recorder_setting_video_orientation_layout, 1);
        assertEquals(2, config.orientation);
        // With RECORD_AUDIO granted, row 2 of the audio dialog sets source 3 and the label reads
        // as the microphone option.
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");
        pick(page, R.id.id_fragment_screen_recorder_audio_setting_layout, 2);
        assertEquals(3, config.audioSource);
        assertEquals(app.getString(R.string.home_record_audio_mode_mic), page.audioValueTv.getText().toString());

        // A refused microphone keeps the earlier choice selected.
        shadowOf(app).denyPermissions("android.permission.RECORD_AUDIO");
        // Items 1 and 2 of the audio list; the system item is made the dialog's selection, as if
        // it had just been tapped.
        SelectItem system = (SelectItem) page.audioModeItems.get(1);
        SelectItem mic = (SelectItem) page.audioModeItems.get(2);
        page.settingsDialog.selectedItem = system;
        // The callback is answered with an empty list: it clears the system item, reselects the
        // mic item and leaves the source at 3.
        new PermissionCallback(page, 2, system, mic).onResponse(new java.util.ArrayList<>());
        assertFalse(system.selected);
        assertTrue(mic.selected);
        assertEquals(3, config.audioSource);

        // Dropping the manager singleton makes getInstance build a new one, whose config can only
        // come from storage.
        ScreenRecordManager.mInstance = null;
        ScreenRecorderFragment_v2 restarted = openRecordTab();
        RecordConfig fresh = ScreenRecordManager.getInstance(app).getRecordConfig();
        assertEquals(VideoQuality.XHIGH, fresh.quality);
        assertEquals(2, fresh.orientation);
        assertEquals(3, fresh.audioSource);
        // The rebuilt page's labels follow the stored values: quality XHIGH is shown with the
        // xxhdpi label, and orientation 2 with the landscape label.
        assertEquals(app.getString(R.string.home_video_xxhdpi), restarted.qualityTv.getText().toString());
        assertEquals(app.getString(R.string.home_record_orientation_landscape), restarted.orientationValueTv.getText().toString());
    }
}
