/*
 * Drives the video play screen through Robolectric's media player shadow. recording() writes a
 * placeholder file and registers its MediaInfo under that path, and open() launches the activity
 * with the path as the key_data extra. play() advances the main looper clock, so the shadow's
 * scheduled prepare, info, error and completion events fire. The tests then read the activity's
 * own fields (videoView, mediaController, loadingLayout, dialog) to check playback, buffering,
 * lifecycle pauses, the hand-off to the editor and both failure paths.
 */
package org.ixrotor.android.kit.srs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import dialog.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.ixrotor.android.kit.srs.sprite.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The play screen on the platform's media player, as Robolectric's media player shadow plays. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /**
     * The file only has to exist on disk. The shadow player never reads the 16 bytes; it plays the
     * MediaInfo registered under the same absolute path, so the activity must give the player
     * exactly the string the intent carries.
     */
    private static File recording(ShadowMediaPlayer.MediaInfo info) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), info);
        return file;
    }

    private static ActivityController<VideoPlayActivity> open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("key_data", path);
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
    }

    /**
     * Time on the main looper moves only here, so every media event scheduled within the next
     * millis fires during this call.
     */
    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * button is the child index inside the dialog's button row; these tests use 0 to leave and 1
     * to stay.
     */
    private static void click(MessageDialog dialog, int button) {
        LinearLayout buttons = dialog.params.rootView.findViewById(R.id.id_dialog_buttons_layout);
        buttons.getChildAt(button).performClick();
    }

    @Test
    public void aRecordingPlaysToTheEndWithTheControllerAndFollowsTheLifecycle() throws IOException {
        // The clip is 3000 ms long with a 100 ms prepare delay, and MediaPlayer's buffering start
        // (701) and buffering end (702) are scheduled at 1000 and 1500 ms.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 100);
        info.scheduleInfoAtOffset(1000, 701, 0);
        info.scheduleInfoAtOffset(1500, 702, 0);
        File file = recording(info);
        ActivityController<VideoPlayActivity> controller = open(file.getAbsolutePath());
        VideoPlayActivity activity = controller.get();

        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals("clip.mp4", ((TextView) activity.mediaController.findViewById(R.id.bbc_mc_id_top_title_view)).getText().toString());
        assertTrue(activity.mediaController.isShowing());
        // At 200 ms preparation is done and playback has started. At 1200 ms buffering has begun,
        // and at 1800 ms it has ended, so the loading layout shows and then hides.
        play(200);
        assertTrue(activity.videoView.isPlaying());
        play(1000);
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        play(600);
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());

        controller.pause();
        assertFalse(activity.videoView.isPlaying());
        controller.resume();
        assertTrue(activity.videoView.isPlaying());

        // Another 3000 ms runs past the end, so playback completes, the position sits at the full
        // 3000 ms and the controller shows again.
        play(3000);
        assertFalse(activity.videoView.isPlaying());
        assertEquals(3000, activity.videoView.getCurrentPosition());
        assertTrue(activity.mediaController.isShowing());

        activity.findViewById(R.id.id_video_play_right_controller_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), edit.getStringExtra("path"));
    }

    @Test
    public void aMissingFileToastsAndCloses() {
        VideoPlayActivity activity = open("/nowhere/gone.mp4").get();
        // The path does not exist, so once posted work runs the screen toasts and finishes itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("打开姿势不对，换个姿势试试哦~", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPlayErrorOffersExitAndCancel() throws IOException {
        // There is no prepare delay and the error comes at 500 ms, so play(1000) is well past it.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
        info.scheduleErrorAtOffset(500, 1, 0);
        VideoPlayActivity activity = open(recording(info).getAbsolutePath()).get();
        play(1000);
        assertTrue(activity.dialog.isShowing());
        assertFalse(activity.mediaController.isEnabled());

        // Button 1 keeps the screen open: the controller is enabled again and the loading layout
        // stays up with the can't-play message.
        click(activity.dialog, 1);
        assertTrue(activity.mediaController.isEnabled());
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        assertEquals("当前视频无法播放~", activity.loadingLayout.messageView.getText().toString());
        assertFalse(activity.isFinishing());

        // Raising the error by hand brings the dialog back, and its button 0 closes the activity.
        activity.onPlayError(1, 0);
        click(activity.dialog, 0);
        assertTrue(activity.isFinishing());
    }
}
