/*
 * Tests the video tab against a real recordings folder. video() writes 2 KB files with chosen
 * modification times into the app's ScreenRecorder storage dir. openVideoTab() launches
 * MainActivity on tab 1, finds the nested VideoManagerFragment and waits for its list to load, and
 * row() forces a RecyclerView layout so rows can be clicked and read. Loading, deleting, renaming,
 * thumbnails and publish results run partly off the main thread, so the tests poll with waitFor(),
 * which alternates main-looper idling with real sleeps. Dialog and menu helpers click by child
 * index, and install() fakes the apps that publishing targets.
 */
package org.ixrotor.android.kit.srs.ui.fragments;

import testing.FileProviderCache;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kwai.auth.KwaiEntryActivity;
import com.kwai.auth.KwaiOpenApi;
import com.tencent.mmkv.MMKV;

import dialog.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;


import openapi.ShareContext;

import display.DisplayUtils;

import org.ixrotor.android.kit.srs.app.App;
import org.ixrotor.android.kit.srs.entities.PublishInfo;
import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.kit.srs.ui.activities.MainActivity;
import org.ixrotor.android.kit.srs.ui.activities.VideoEditActivity;
import org.ixrotor.android.kit.srs.ui.activities.VideoPlayActivity;
import org.ixrotor.android.lib.openvideo.douyin.DouYinEntryActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import recorder.ipc.ScreenMessage;

import util.FileUtils;

/** The video tab, opened as the app opens it, over a real recordings folder. */
@RunWith(RobolectricTestRunner.class)
public class VideoManagerFragmentTest {

    /**
     * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000. It is used to date a file to the
     * previous day.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * The folder the tab lists. The files video() writes here are what the fragment loads.
     */
    private File dir;

    private ActivityController<MainActivity> controller;

    private MainActivity activity;

    private VideoManagerFragment list;

    /**
     * Taken once per test instance, so all file times in a test are offsets from the same moment.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        FileProviderCache.clear();
        dir = FileUtils.getStorageDir(RuntimeEnvironment.getApplication(), 2, "ScreenRecorder");
        MMKV.defaultMMKV().encode("is_first_launch", false);
        Application app = RuntimeEnvironment.getApplication();
        // A real service's binder. It is returned whenever the app binds with this action intent
        // in its own package, so the recorder manager gets a connected service.
        IBinder recorder = Robolectric.buildService(ScreenRecordService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("org.ixrotor.dike.service.ScreenRecorderService").setPackage(app.getPackageName()),
                new ComponentName(app, ScreenRecordService.class), recorder);
    }

    @After
    public void tearDown() {
        // Only tests that opened the tab have an activity to destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private File video(String name, long lastModified) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 bytes, which a row shows as 2.0KB (2048 / 1024).
            out.write(new byte[2048]);
        }
        // The list sorts and groups rows by this time, so tests fix the row order by choosing it.
        // The returned boolean is ignored.
        file.setLastModified(lastModified);
        return file;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds. Each round advances the main looper 100 ms so posted results and
        // timers run, and sleeps 10 ms of real time so background threads can make progress.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one that never holds fails the
        // test here and not at some later assertion.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Searches depth-first through every fragment and its child manager, since the video tab may
     * sit inside another fragment. Returns the first match, or null if there is none.
     */
    private static VideoManagerFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof VideoManagerFragment) {
                return (VideoManagerFragment) fragment;
            }
            VideoManagerFragment child = find(fragment.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Opens the app at the video tab and waits for the list to load. */
    private void openVideoTab(int expected) throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createLaunchIntent(RuntimeEnvironment.getApplication(), 1)).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        list = find(activity.getSupportFragmentManager());
        assertNotNull(list);
        // For an empty folder the item count is already 0 before loading, so the wait also
        // requires the empty state's state field to reach 2.
        waitFor(() -> list.itemList.size() == expected && (expected > 0 || list.emptyState.state == 2));
    }

    private View row(int position) {
        RecyclerView view = (RecyclerView) list.getView().findViewById(R.id.id_fragment_base_rv);
        // An exact 1080 × 4000 measure and layout binds the view holders; without it,
        // findViewHolderForAdapterPosition returns null. It is run on every call, so rows reflect
        // the adapter's current data.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(MessageDialog dialog, int button) {
        LinearLayout buttons = dialog.params.rootView.findViewById(R.id.id_dialog_buttons_layout);
        // button is the child index in the dialog's button row, and 0 confirms in these tests.
        buttons.getChildAt(button).performClick();
    }

    /** Chooses a row of the bottom menu that is open. */
    private static void choose(int position) {
        // The bottom menu's rows are the children of the first view under the dialog's content
        // root, so position counts down from the top row.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(position).performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the first row's publish menu and returns its two entries. */
    private String[] publishMenu() {
        // The menu stays open, so the caller can follow with choose().
        row(0).findViewById(R.id.id_video_upload).performClick();
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ViewGroup rows = (ViewGroup) content.getChildAt(0);
        return new String[] {text(rows.getChildAt(0), R.id.pop_tv), text(rows.getChildAt(1), R.id.pop_tv)};
    }

    /** Installs a platform app; a Douyin app lists its share entry, offering publishing (level 10008). */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("douyin.open.api.2", 10008);
        info.applicationInfo.metaData.putString("douyin.open.2", packageName + ".OpenEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void threeRecordingsOverTwoDaysShowTwoSectionsNewestFirstAndANewOneComesIn() throws Exception {
        // One file is a day old and two are from the last minute. Sorted newest first that gives
        // c, b, a, with c and b on one day and a on the previous day.
        File yesterday = video("a.mp4", now - DAY);
        File earlier = video("b.mp4", now - 60_000);
        File latest = video("c.mp4", now - 30_000);
        openVideoTab(3);

        assertEquals(Arrays.asList(latest.getAbsolutePath(), earlier.getAbsolutePath(), yesterday.getAbsolutePath()),
                Arrays.asList(list.itemList.get(0).path, list.itemList.get(1).path, list.itemList.get(2).path));
        RecyclerView view = (RecyclerView) list.getView().findViewById(R.id.id_fragment_base_rv);
        // The section decoration is the last one added to the list.
        adapter.SectionDecoration sections = (adapter.SectionDecoration) view.getItemDecorationAt(view.getItemDecorationCount() - 1);
        // Row 0 starts today's section, row 1 shares it, and row 2 starts yesterday's.
        assertTrue(sections.isGroupStart(0));
        assertFalse(sections.isGroupStart(1));
        assertTrue(sections.isGroupStart(2));

        File recorded = video("d.mp4", now);
        ScreenMessage saved = ScreenMessage.obtain();
        // A message with what set to 3 and a file path, sent through the recorder manager, puts
        // that file at the top of the list.
        saved.what = 3;
        saved.obj = recorded.getAbsolutePath();
        ScreenRecordManager.getInstance(activity).sendMessageReal(saved);
        waitFor(() -> list.itemList.size() == 4);
        assertEquals(recorded.getAbsolutePath(), list.itemList.get(0).path);

        // A finished recording whose file is not there leaves the list as it was.
        ScreenMessage failed = ScreenMessage.obtain();
        failed.what = 3;
        failed.obj = new File(dir, "gone.mp4").getAbsolutePath();
        ScreenRecordManager.getInstance(activity).sendMessageReal(failed);
        // Idling, a real sleep, then idling again gives any background existence check time to
        // post its result before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, list.itemList.size());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyView() throws Exception {
        openVideoTab(0);
        assertEquals(View.VISIBLE, list.emptyState.emptyView.getVisibility());
        assertEquals(activity.getString(R.string.ev_load_text_no_data), list.emptyState.textView.getText().toString());
    }

    @Test
    public void editModeSelectsAllCancelsAndLeavesOnBack() throws Exception {
        video("a.mp4", now - DAY);
        video("b.mp4", now);
        openVideoTab(2);

        row(0).performLongClick();
        // A long press enters edit mode: both bars are attached to the view tree and every row
        // gains a checkbox.
        assertTrue(list.barsShowing);
        assertNotNull(list.selectBar.getParent());
        assertNotNull(list.deleteBar.getParent());
        assertNotNull(row(1).findViewById(R.id.id_video_selected_cb));
        // The select bar's right view selects all rows. Its left view cancels, which detaches the
        // bars, clears the selection and rebinds rows without checkboxes.
        list.selectBar.rightView.performClick();
        assertEquals(2, list.selectedItems.size());
        list.selectBar.leftView.performClick();
        assertFalse(list.barsShowing);
        assertNull(list.selectBar.getParent());
        assertTrue(list.selectedItems.isEmpty());
        assertNull(row(0).findViewById(R.id.id_video_selected_cb));

        row(0).performLongClick();
        assertTrue(list.barsShowing);
        // The next edit mode starts with nothing checked, 全选 and 删除(0).
        assertFalse(((CheckBox) row(1).findViewById(R.id.id_video_selected_cb)).isChecked());
        // The bar views keep their label in a field named text, which is read here by reflection.
        assertEquals("全选", ReflectionHelpers.getField(list.selectBar.rightView, "text"));
        assertEquals("删除(0)", ReflectionHelpers.getField(list.deleteBar.middleView, "text"));
        list.selectBar.rightView.performClick();
        assertEquals(2, list.selectedItems.size());
        // Back first leaves edit mode and clears the selection, and the activity keeps running.
        activity.onBackPressed();
        assertFalse(list.barsShowing);
        assertTrue(list.selectedItems.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deleteFromTheDeleteBarAndFromTheMoreMenu() throws Exception {
        File first = video("a.mp4", now - 2000);
        File second = video("b.mp4", now - 1000);
        File third = video("c.mp4", now);
        PublishInfo published = new PublishInfo();
        // A publish record keyed by the MD5 hex of the oldest file's path, on platform 1, so its
        // removal can be checked once that file is deleted.
        published.setVideoId(util.CommonUtils.md5Hex(first.getAbsolutePath()));
        published.setPlatformId(1);
        // The database is written on a separate thread, and get() blocks until the insert is done.
        Executors.newSingleThreadExecutor().submit(() -> App.getDatabase().getPublishRepository().insert(published)).get();
        openVideoTab(3);

        row(0).performLongClick();
        ((CheckBox) row(0).findViewById(R.id.id_video_selected_cb)).performClick();
        ((CheckBox) row(1).findViewById(R.id.id_video_selected_cb)).performClick();
        // Rows 0 and 1 are c and b, the two newest, so after the confirm button only a is left.
        assertEquals(2, list.selectedItems.size());
        list.deleteBar.middleView.performClick();
        click((MessageDialog) ShadowDialog.getLatestDialog(), 0);
        waitFor(() -> list.itemList.size() == 1);
        assertFalse(third.exists());
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertFalse(list.barsShowing);

        row(0).findViewById(R.id.id_video_more).performClick();
        // Row 3 of the more menu deletes the last remaining file once confirmed. That leaves the
        // folder empty and shows the empty view.
        choose(3);
        click((MessageDialog) ShadowDialog.getLatestDialog(), 0);
        waitFor(() -> list.itemList.isEmpty());
        assertEquals(0, dir.listFiles().length);
        assertEquals(View.VISIBLE, list.emptyState.emptyView.getVisibility());
        // A deleted video's publish records go with it.
        assertTrue(Executors.newSingleThreadExecutor().submit(() -> App.getDatabase().getPublishRepository()
                .queryByPath(published.getVideoId())).get().isEmpty());
    }

    @Test
    public void renameKeepsTheExtensionAndTheRowShowsTheNewName() throws Exception {
        File file = video("clip.mp4", now);
        openVideoTab(1);

        row(0).findViewById(R.id.id_video_edit).performClick();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.params.inputViews[0];
        // The input starts with the file name minus its extension, and saving adds .mp4 back, so
        // holiday becomes holiday.mp4.
        assertEquals("clip", name.getText().toString());
        // The field is as wide as the dialog, 100 px narrower than the screen.
        assertEquals(DisplayUtils.getScreenInfo(activity).width - 100, dialog.getWindow().getAttributes().width);
        name.setText("holiday");
        click(dialog, 0);

        assertFalse(file.exists());
        assertTrue(new File(dir, "holiday.mp4").exists());
        // A layout pass, then a second of looper time, so the rebound row shows the renamed file.
        row(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("holiday.mp4", text(row(0), R.id.id_video_name_tv));

        // A name the file cannot take leaves the row on the file that is there.
        row(0).findViewById(R.id.id_video_edit).performClick();
        dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        // A name with a path separator cannot become a file in this folder, so the file keeps its
        // old name and the row still shows it.
        dialog.params.inputViews[0].setText("trips/beach");
        click(dialog, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("holiday.mp4", text(row(0), R.id.id_video_name_tv));
    }

    @Test
    public void rowActionsPlayShareAndEdit() throws Exception {
        File file = video("clip.mp4", now);
        openVideoTab(1);

        row(0).findViewById(R.id.id_video_layout).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // Tapping the video layout opens the player with the path under key_data, the same extra
        // VideoPlayActivityTest launches with.
        assertEquals(file.getAbsolutePath(), play.getStringExtra("key_data"));

        row(0).findViewById(R.id.id_video_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share wraps an ACTION_SEND of video/mp4 in a chooser, and the stream is a content URI
        // rather than a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        row(0).findViewById(R.id.id_video_more).performClick();
        // Row 1 of the more menu starts a chooser, and row 2 opens the editor with the file path.
        choose(1);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        row(0).findViewById(R.id.id_video_more).performClick();
        choose(2);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), edit.getStringExtra("path"));
    }

    @Test
    public void rowsShowThumbnailSizeAndDate() throws Exception {
        File file = video("clip.mp4", now);
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        // A 16 × 9 frame registered at time 0 for this path is what the thumbnail loader gets
        // back.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(file.getAbsolutePath()), 0, frame);
        openVideoTab(1);

        View row = row(0);
        assertEquals("大小：2.0KB", text(row, R.id.id_video_size_tv));
        // The date prefix is built from now with the same yyyy-MM-dd format, so only the day part
        // is compared.
        assertTrue(text(row, R.id.id_video_create_time_tv).startsWith("时间：" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(now)));
        ImageView thumbnail = ((org.ixrotor.android.kit.srs.ui.views.VideoLayout) row.findViewById(R.id.id_video_layout)).getContentImageView();
        // The thumbnail loads asynchronously, so the test polls until a bitmap drawable is set and
        // then checks its width of 16.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        assertEquals(16, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void publishToDouyinToastsAFailureAndFlagsTheRowOnSuccessForGood() throws Exception {
        video("clip.mp4", now);
        // With the Douyin app installed, the publish menu offers it as its first entry.
        install("com.ss.android.ugc.aweme");
        openVideoTab(1);
        String id = list.itemList.get(0).id;

        assertEquals(Arrays.asList("发布到抖音", "发布到快手"), Arrays.asList(publishMenu()));
        choose(0);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ss.android.ugc.aweme", request.getComponent().getPackageName());
        // The request carries the row's id as its state, so the reply can be matched back to this
        // row.
        assertEquals(id, request.getStringExtra(ShareContext.EXTRA_STATE));
        assertTrue(request.getBooleanExtra(ShareContext.EXTRA_PUBLISH, false));
        assertEquals("content", Uri.parse(request.getStringArrayListExtra(ShareContext.EXTRA_VIDEOS).get(0)).getScheme());

        // A reply of type 2 with that state. The first copy adds error code -2 and gives the
        // failure toast; the second has no error code and marks the row as published on platform
        // 1.
        Intent answer = new Intent().putExtra(ShareContext.EXTRA_TYPE, 2).putExtra(ShareContext.EXTRA_STATE, id);
        Robolectric.buildActivity(DouYinEntryActivity.class, new Intent(answer).putExtra(ShareContext.EXTRA_ERROR_CODE, -2)).setup();
        assertEquals("发布抖音失败，您可通过点击分享按钮发布到抖音~", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(DouYinEntryActivity.class, answer).setup();
        waitFor(() -> list.itemList.get(0).isPublished(1));

        // Destroying the activity and opening the tab again shows that the flag comes from storage
        // and not from the old list in memory.
        controller.pause().stop().destroy();
        openVideoTab(1);
        assertEquals(Arrays.asList("发布到抖音(已发布)", "发布到快手"), Arrays.asList(publishMenu()));
    }

    @Test
    public void publishToKuaishouFromTheMoreMenuToastsAFailureAndFlagsTheRowOnSuccessForGood() throws Exception {
        video("clip.mp4", now);
        install("com.smile.gifmaker");
        openVideoTab(1);

        row(0).findViewById(R.id.id_video_more).performClick();
        // Row 0 of the more menu opens the publish menu, and that menu's row 1 is the Kwai entry.
        choose(0);
        choose(1);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.smile.gifmaker", request.getPackage());
        assertEquals("content", request.getData().getScheme());
        // The reply returns the request's transaction id with error code -2, which gives the
        // failure toast.
        Robolectric.buildActivity(KwaiEntryActivity.class, new Intent().putExtra(KwaiOpenApi.EXTRA_ERROR_CODE, -2)
                .putExtra(KwaiOpenApi.EXTRA_TRANSACTION, request.getStringExtra(KwaiOpenApi.EXTRA_TRANSACTION))).setup();
        assertEquals("发布快手失败，您可通过点击分享按钮发布到快手~", ShadowToast.getTextOfLatestToast());

        publishMenu();
        choose(1);
        request = shadowOf(activity).getNextStartedActivity();
        // A reply with code 0 for the new request's transaction marks the row as published on
        // platform 2, and reopening the tab shows that the flag was kept.
        Robolectric.buildActivity(KwaiEntryActivity.class, new Intent().putExtra(KwaiOpenApi.EXTRA_ERROR_CODE, 0)
                .putExtra(KwaiOpenApi.EXTRA_TRANSACTION, request.getStringExtra(KwaiOpenApi.EXTRA_TRANSACTION))).setup();
        waitFor(() -> list.itemList.get(0).isPublished(2));

        controller.pause().stop().destroy();
        openVideoTab(1);
        assertEquals(Arrays.asList("发布到抖音", "发布到快手(已发布)"), Arrays.asList(publishMenu()));
    }
}
