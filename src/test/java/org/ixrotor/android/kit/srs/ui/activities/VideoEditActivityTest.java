/*
 * Opens VideoEditActivity on a small recording in the app's recordings folder, with a local
 * CoreHostServer set as the core host so that edit actions can install the editing core. The
 * recording's duration metadata of 8000 ms is faked. The tests poll in 20 ms steps while idling
 * the main looper. A registered EventCenter receiver collects every reload of the video list, so a
 * save can be checked against the list.
 */
package org.ixrotor.android.kit.srs.ui.activities;

import testing.FileProviderCache;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import coreserver.CoreHostServer;
import dialog.MessageDialog;
import event.EventCenter;

import model.VideoItem;

import org.ixrotor.android.kit.mediaeditor.MediaEditor;
import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.kit.srs.ui.fragments.edit.CropFragment;
import org.ixrotor.android.kit.srs.ui.fragments.edit.GifFragment;
import org.ixrotor.android.kit.srs.ui.views.VideoSeekBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import util.FileUtils;

/** The edit screen as the list and the player open it: a recording's path in the "path" extra. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    private CoreHostServer coreHost;
    private File recordings;
    private ActivityController<VideoEditActivity> controller;
    private VideoEditActivity activity;
    private final List<List<VideoItem>> reloads = new ArrayList<>();
    /**
     * Keeps only messages tagged video_loader that carry a list, and stores each reload in the
     * order it arrives.
     */
    private final EventCenter.Receiver listLoads = message -> {
        if ("video_loader".equals(message.tag) && message.getData(List.class) != null) {
            reloads.add((List<VideoItem>) message.getData(List.class));
        }
        return false;
    };

    @Before
    public void openEditorOnARecording() throws Exception {
        FileProviderCache.clear();
        Context app = RuntimeEnvironment.getApplication();
        coreHost = new CoreHostServer(0);
        // Points core downloads at the local host through the url_config preferences.
        app.getSharedPreferences("url_config", Context.MODE_PRIVATE).edit()
                .putString("core_host", coreHost.baseUrl()).commit();
        // Reset so that the first action has to install the core from the host.
        MediaEditor.loadedVersion = 0;
        // Kind 2 selects external storage, with internal storage as the fallback.
        recordings = FileUtils.getStorageDir(app, 2, "ScreenRecorder");
        File recording = new File(recordings, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // Gives the file a duration of 8000 ms; the seek bar positions are computed from it.
        ShadowMediaMetadataRetriever.addMetadata(recording.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        Intent intent = new Intent(app, VideoEditActivity.class).putExtra("path", recording.getPath());
        controller = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        activity = controller.get();
        idle();
        // Registered after setup, so only reloads caused by the test are collected.
        EventCenter.getInstance().register(listLoads);
    }

    @After
    public void close() {
        EventCenter.getInstance().unregister(listLoads);
        // Also stops the host, so the next test gets a host of its own.
        controller.pause().destroy();
        coreHost.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the page's action; the first tap installs the core from the host, the second edits. */
    private void runAction(int actionId) throws InterruptedException {
        // The action button of the page that the edit tabs have selected.
        View action = activity.editTabLayout.selectedTab.fragment.getView().findViewById(actionId);
        action.performClick();
        // Polls up to 200 × 20 ms, about 4 s, until the core has loaded, idling so that posted
        // callbacks run; on a timeout it moves on, and the test's asserts then fail.
        for (int i = 0; i < 200 && MediaEditor.loadedVersion == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        action.performClick();
        String before = activity.currentPath;
        // Waits the same way for the edit to finish: either an activity starts, as for sharing, or
        // currentPath changes, as for a crop.
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null && before.equals(activity.currentPath); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void editorShowsTheVideoWithCropAndGifTabsAndHidesSaveOnTheGifTab() {
        View rightButton = activity.findViewById(R.id.id_base_title_right_btn);
        assertEquals("编辑", ((TextView) activity.findViewById(R.id.id_base_title_label_tv)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.id_video_edit_tl);
        assertEquals(2, tabs.getTabCount());
        CropFragment crop = (CropFragment) activity.editTabLayout.selectedTab.fragment;
        assertEquals(View.VISIBLE, rightButton.getVisibility());
        // A page whose view is built again sets up the new view's seek bar.
        crop.getParentFragmentManager().beginTransaction().detach(crop).commitNow();
        crop.getParentFragmentManager().beginTransaction().attach(crop).commitNow();
        assertSame(crop.getView().findViewById(R.id.id_fragment_video_crop_seekbar), crop.cropSeekBar);

        tabs.getTabAt(1).select();
        idle();
        assertTrue(activity.editTabLayout.selectedTab.fragment instanceof GifFragment);
        // INVISIBLE hides the save button but keeps its space in the title bar.
        assertEquals(View.INVISIBLE, rightButton.getVisibility());
    }

    private static void touch(View view, int action, float x) {
        // A down or up event at x, with y set to 1, no meta state, and times of 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
    }

    @Test
    public void aCropOfThePickedRangeBecomesTheVideoAndSaveAsPutsItInTheListedRecordings() throws Exception {
        VideoSeekBar strip = activity.findViewById(R.id.id_fragment_video_crop_seekbar);
        // The bar's duration is set asynchronously, so the test polls until it is nonzero.
        for (int i = 0; i < 200 && strip.duration == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        // Taps at 1/4 and 3/4 of the width; with 8000 ms, that gives 2000 ms and 6000 ms, each
        // checked to within 50 ms.
        float quarter = strip.getWidth() / 4f;
        touch(strip, MotionEvent.ACTION_DOWN, quarter);
        touch(strip, MotionEvent.ACTION_UP, quarter);
        touch(strip, MotionEvent.ACTION_DOWN, 3 * quarter);
        touch(strip, MotionEvent.ACTION_UP, 3 * quarter);
        idle();
        assertEquals(2000, activity.seekPosition, 50);
        assertEquals(6000, activity.stopPosition, 50);

        runAction(R.id.id_fragment_video_crop_action);
        // The crop writes a new file and makes it the current video, while the original path is
        // kept separately.
        assertNotEquals(activity.originalPath, activity.currentPath);
        assertTrue(new File(activity.currentPath).exists());

        activity.findViewById(R.id.id_base_title_right_btn).performClick();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        // Names the copy; the test expects to find trimmed.mp4 in the recordings folder.
        dialog.params.inputViews[0].setText("trimmed");
        // The confirm button is found by its tag 1 in the dialog's button row.
        dialog.params.rootView.findViewById(R.id.id_dialog_buttons_layout).findViewWithTag(1).performClick();
        File saved = new File(recordings, "trimmed.mp4");
        // Polls, advancing 500 ms of virtual time at each step, until the first reload arrives.
        for (int i = 0; i < 200 && reloads.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        assertTrue(saved.exists());
        List<String> listed = new ArrayList<>();
        for (VideoItem item : reloads.get(0)) {
            listed.add(item.path);
        }
        // The first reload after saving must list the new file by its absolute path.
        assertTrue(listed.contains(saved.getAbsolutePath()));

        // A GIF page opened after the crop works on the cropped video.
        ((TabLayout) activity.findViewById(R.id.id_video_edit_tl)).getTabAt(1).select();
        idle();
        // The GIF page takes the current, cropped path, not the original one.
        assertEquals(activity.currentPath, ((GifFragment) activity.editTabLayout.selectedTab.fragment).videoPath);
    }

    @Test
    public void aGifGoesToTheSystemShareSheet() throws Exception {
        ((TabLayout) activity.findViewById(R.id.id_video_edit_tl)).getTabAt(1).select();
        idle();
        // Installs the core, then makes the GIF and waits for the started activity.
        runAction(R.id.id_fragment_video_gif_action);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        Uri gif = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The GIF is shared through the app's FileProvider authority rather than as a file path.
        assertEquals("org.ixrotor.android.kit.srs.sprite.fileProvider", gif.getAuthority());
        assertTrue(gif.getPath().endsWith(".gif"));
    }

    @Test
    public void aPlayErrorOffersToLeaveAndItsExitButtonClosesTheEditor() {
        // Calling the error callback directly opens the error dialog.
        activity.onPlayError(1, 0);
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        // The button tagged 0 leaves the editor.
        dialog.params.rootView.findViewById(R.id.id_dialog_buttons_layout).findViewWithTag(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
