/*
 * Tests the settings page by opening MainActivity and tapping its title-bar settings button, the
 * way a user reaches it. start() resets shared singletons and makes binding the recorder service
 * return a real ScreenRecordService binder. Each test then opens the page, flips switches or taps
 * rows, and checks the stored MMKV keys, the recorder config, started intents, toasts and dialogs.
 * finish() tears the activity down. Every click that commits a fragment or posts work is followed
 * by idle(), because the main looper runs queued tasks only when told to.
 */
package org.ixrotor.android.kit.srs.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.tencent.mmkv.MMKV;

import org.ixrotor.android.kit.srs.framework.base.ui.activities.WebActivity;
import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.kit.srs.ui.activities.MainActivity;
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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import navigation.ActivityStack;

import tracker.ActivityTracker;

import update.UpdateInfo;

/** The settings page, opened as a user does: the record page's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    /**
     * Set by openSettings(). It stays null in a test that never opens the page, and finish()
     * checks for that.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // ActivityStack is a process-wide singleton, and activities left over from an earlier test
        // would otherwise be reported as the top activity.
        ActivityStack.getInstance().activities.clear();
        // Written before any activity is built, so every test starts from the same is_first_launch
        // value.
        MMKV.defaultMMKV().encode("is_first_launch", false);
        // Android starts the recorder service when the app binds it.
        ComponentName recorder = new ComponentName(app, ScreenRecordService.class);
        // Binding by this component name now returns the binder of a freshly created service
        // instead of failing.
        shadowOf(app).setComponentNameAndServiceForBindService(recorder,
                Robolectric.buildService(ScreenRecordService.class).create().get().onBind(new Intent()));
    }

    /** The app's state outlives a test: its activity ends, as do its registrations. */
    @After
    public void finish() {
        if (controller != null) {
            // The activity is finished first, then walked down through pause, stop and destroy,
            // and idling runs any cleanup that was posted along the way.
            activity.finish();
            controller.pause().stop().destroy();
            idle();
        }
    }

    private SettingsFragment openSettings() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Idling lets MainActivity's first fragment commit before the settings button is looked
        // up.
        idle();
        return openSettingsAgain();
    }

    private Fragment top() {
        // The page currently in the container. The cast in openSettingsAgain fails if the tap did
        // not open settings.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SwitchCompat switchOf(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    @Test
    public void switchesAreRestoredAndSavedAndBackReturns() {
        // Seeded before the page opens, so the switch has to read its first state from storage.
        MMKV.defaultMMKV().encode("sk_ssa", true);
        SettingsFragment settings = openSettings();
        assertTrue(switchOf(settings, R.id.id_setting_save2album_sc).isChecked());
        assertFalse(switchOf(settings, R.id.id_setting_jump2Vm_sc).isChecked());

        switchOf(settings, R.id.id_setting_save2album_sc).performClick();
        switchOf(settings, R.id.id_setting_jump2Vm_sc).performClick();
        // Each default is the opposite of the expected value, which proves the key was written:
        // sk_ssa reads false despite a true default, and sk_j2vm reads true despite a false
        // default.
        assertFalse(MMKV.defaultMMKV().decodeBool("sk_ssa", true));
        assertFalse(ScreenRecordManager.getInstance(app).getRecordConfig().saveToAlbum);
        assertTrue(MMKV.defaultMMKV().decodeBool("sk_j2vm", false));
        // After recording, the video list (tab 1) opens.
        Intent after = ScreenRecordManager.getInstance(app).getRecordConfig().intent;
        assertEquals(MainActivity.class.getName(), after.getComponent().getClassName());
        assertEquals(1, after.getIntExtra("findex", -1));

        // Back pops the settings page, and reopening it shows the switches restored from the
        // values just stored.
        activity.onBackPressed();
        idle();
        assertFalse(top() instanceof SettingsFragment);
        settings = openSettingsAgain();
        assertFalse(switchOf(settings, R.id.id_setting_save2album_sc).isChecked());
        assertTrue(switchOf(settings, R.id.id_setting_jump2Vm_sc).isChecked());
    }

    /** A tap on the settings icon, which the record page shows. */
    private SettingsFragment openSettingsAgain() {
        View button = activity.findViewById(R.id.id_base_title_right_btn);
        // isShown and a positive width prove the button is visible and laid out, not merely
        // present in the view tree.
        assertTrue(button.isShown());
        assertTrue(button.getWidth() > 0);
        button.performClick();
        // The click commits a fragment transaction, and idling runs it so top() returns the new
        // page.
        idle();
        return (SettingsFragment) top();
    }

    @Test
    public void theFloatViewAsksForTheOverlayPermissionFirst() {
        // While overlays are refused, the tap leaves the switch off and starts the system
        // overlay-permission screen instead.
        ShadowSettings.setCanDrawOverlays(false);
        SettingsFragment settings = openSettings();
        SwitchCompat floatView = switchOf(settings, R.id.id_setting_floatview_sc);
        floatView.performClick();
        assertFalse(floatView.isChecked());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        // Once the permission holds, the same tap turns the switch on and stores sk_sfv, whose
        // false default proves the write.
        ShadowSettings.setCanDrawOverlays(true);
        floatView.performClick();
        assertTrue(floatView.isChecked());
        assertTrue(MMKV.defaultMMKV().decodeBool("sk_sfv", false));
    }

    @Test
    public void aRefusedNotificationPermissionTurnsTheSwitchOff() {
        // The permission is denied before the page opens, so the switch starts unchecked.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SettingsFragment settings = openSettings();
        SwitchCompat notification = switchOf(settings, R.id.id_setting_notification_sc);
        assertFalse(notification.isChecked());
        notification.performClick();
        idle();
        // The system prompt is refused for good, and the go-to-settings dialog declined.
        Activity host = ActivityStack.getInstance().getTopActivity();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED. The result goes to the activity that made the
        // request, matched by its request code.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1});
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(notification.isChecked());
    }

    @Test
    public void rowsOpenWhatTheyName() {
        // Clearing the singleton makes getInstance() build a fresh tracker, so the page reads the
        // update info set on the next lines.
        ActivityTracker.instance = null;
        UpdateInfo known = new UpdateInfo();
        known.hasUpdate = true;
        known.versionName = "2.0";
        ActivityTracker.getInstance().updateInfo = known;
        SettingsFragment settings = openSettings();
        // The version label joins the current version and the known update's versionName with an
        // arrow, giving 1.0->2.0.
        assertEquals("1.0->2.0", ((TextView) settings.getView().findViewById(R.id.id_setting_version_value_tv)).getText().toString());

        settings.getView().findViewById(R.id.id_setting_privacy_layout).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());

        settings.getView().findViewById(R.id.id_setting_critical_layout).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's rows share the parent of the pop_window_item_bg view. Its second row starts
        // a chooser and closes the sheet.
        ViewGroup rows = (ViewGroup) sheet.findViewById(R.id.pop_window_item_bg).getParent();
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(1).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertFalse(sheet.isShowing());

        settings.getView().findViewById(R.id.id_setting_about_layout).performClick();
        idle();
        // The about row replaces the page in the container rather than starting an activity.
        assertTrue(top() instanceof AboutFragment);
    }

    @Test
    public void rowsWithoutAHandlerSaySo() {
        // With activity checking on, starting an intent that no installed activity resolves
        // throws, so each of these rows falls back to a toast.
        shadowOf(app).checkActivities(true);
        SettingsFragment settings = openSettings();
        settings.getView().findViewById(R.id.id_setting_praise_layout).performClick();
        assertEquals("当前设备没有安装应用商店APP～", ShadowToast.getTextOfLatestToast());

        settings.getView().findViewById(R.id.id_setting_critical_layout).performClick();
        idle();
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.pop_window_item_bg).getParent();
        rows.getChildAt(0).performClick();
        assertEquals("打开QQ失败，可能原因：没有安装手机QQ软件~", ShadowToast.getTextOfLatestToast());
    }
}
